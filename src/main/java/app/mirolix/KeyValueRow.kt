/*
 * Plain key/value pair with an optional color and coin flag, and it is not a ListState.
 */
package app.mirolix

data class KeyValueRow(
    val key: String,
    val value: String,
    val color: Int? = null,
    val showCoin: Boolean = false
) {
    override fun toString(): String = "KvRow(key=$key, value=$value, color=$color, coin=$showCoin)"
}
