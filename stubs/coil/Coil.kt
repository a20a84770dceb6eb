// Stand-in for the Coil image loader (io.coil-kt:coil), which no registry here serves: the
// process-wide loader and its memory cache, with only the members the app calls.
package coil

import android.content.Context
import coil.memory.MemoryCache

object Coil {
    private var imageLoader: ImageLoader? = null

    @JvmStatic
    @Synchronized
    fun imageLoader(context: Context): ImageLoader =
        imageLoader ?: ImageLoader(context.applicationContext).also { imageLoader = it }
}

class ImageLoader(val context: Context) {
    val memoryCache: MemoryCache? = MemoryCache()
}
