/*
 * Holds an error's numeric status, code and optional retry delay, and uses the code as the
 * exception message.
 */
package app.cardgame3

class GameException(
    val status: Int,
    val code: String,
    val retryAfter: Long?,
) : RuntimeException(code) {
    companion object { const val DEFAULT_STATUS: Int = 0 }
}
