package app.badge2

import android.graphics.Bitmap
import android.util.LruCache
import app.adapter2.CacheEntry

/**
 * LruCache whose entry size is measured according to [mode]: bitmap bytes,
 * bitmap kilobytes (at least 1), or the size reported by a [CacheEntry].
 */
class BitmapCache(maxSize: Int, @JvmField val mode: Int) : LruCache<Any, Any>(maxSize) {

    /**
     * Modes 0 and 3 count bytes, 1 and 2 count kilobytes, and any other mode uses
     * CacheEntry.sizeBytes. maxSize must be given in the same unit.
     */
    override fun sizeOf(key: Any?, value: Any?): Int {
        return when (mode) {
            0 -> (value as Bitmap).byteCount
            1 -> {
                val kb = (value as Bitmap).byteCount / 1024
                // The floor of 1 makes a bitmap under 1024 bytes still count toward maxSize.
                if (kb < 1) 1 else kb
            }
            2 -> {
                val kb = (value as Bitmap).byteCount / 1024
                if (kb < 1) 1 else kb
            }
            3 -> (value as Bitmap).byteCount
            else -> (value as CacheEntry).sizeBytes
        }
    }
}
