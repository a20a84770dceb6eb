package common

/**
 * Once-per-process flags of the disk caches: whether a cache's storage was prepared in this
 * process (LantaRenBackgroundRepository sets backgroundCacheRegistered before preparing the room
 * backgrounds' entry).
 */
object DiskCacheFlags {
    @JvmField
    @Volatile
    var backgroundCacheRegistered = false
}
