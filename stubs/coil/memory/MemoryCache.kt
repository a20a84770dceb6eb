// Stand-in for Coil's memory cache (io.coil-kt:coil), which no registry here serves: decoded
// images kept by key until cleared.
package coil.memory

import android.graphics.Bitmap

class MemoryCache {
    private val bitmaps = LinkedHashMap<String, Bitmap>()

    @Synchronized
    fun clear() {
        bitmaps.clear()
    }
}
