package app.adapter2

/**
 * A value held in a [app.badge2.BitmapCache] that is not a bitmap: it reports its own size, in the
 * unit of the cache's maxSize.
 */
interface CacheEntry {
    val sizeBytes: Int
}
