package app.memory

/** A memory cache that empties itself on demand and on the system's memory-trim levels. */
interface MemoryTrimListener {
    /** Drops everything the cache holds. */
    fun clear()

    /** Called with a [android.content.ComponentCallbacks2] trim level. */
    fun onTrimMemory(level: Int)
}
