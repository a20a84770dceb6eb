/*
 * In-memory cache key; two keys are equal only when both type and window match.
 */
package app.globalrank.cache

internal data class RankCacheKey(
    val type: String,
    val window: String
) {
    override fun toString(): String = "Key(type=$type, window=$window)"
}
