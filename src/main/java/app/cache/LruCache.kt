package app.cache

/**
 * A map that holds at most [maxEntries] entries and drops the eldest one past that; with
 * accessOrder on, a get counts as a use, so the least recently used entry goes first.
 */
class LruCache<K, V>(
    private val maxEntries: Int,
    accessOrder: Boolean,
    loadFactor: Float,
    initialCapacity: Int,
) : LinkedHashMap<K, V>(initialCapacity, loadFactor, accessOrder) {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxEntries
}
