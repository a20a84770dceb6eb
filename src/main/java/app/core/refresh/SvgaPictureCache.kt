package app.core.refresh

import android.os.Handler
import android.os.Looper
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.WeakHashMap

internal object SvgaPictureCache {
    val viewTags = WeakHashMap<Any, Any>()
    val viewCache = WeakHashMap<Any, Any?>()

    /** Per movie: whether its frames may be recorded as Pictures (2 to 300 frames, no matte sprites). */
    val entityCache = WeakHashMap<SVGAVideoEntity, Boolean>()

    /** Per movie: its recorded frames, at most two size and scale variants. */
    val pictureCache = WeakHashMap<SVGAVideoEntity, MutableList<PictureCacheEntry>>()

    fun clearCache() {
        // viewCache is only cleared on the main thread. Calls from other threads post the clear
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) viewCache.clear() else Handler(Looper.getMainLooper()).post { viewCache.clear() }
    }

    /** Drops every recorded frame and verdict, and the view cache, on the main thread. */
    fun clearAll() {
        val clear = Runnable {
            entityCache.clear()
            pictureCache.clear()
            viewCache.clear()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) clear.run() else Handler(Looper.getMainLooper()).post(clear)
    }
}
