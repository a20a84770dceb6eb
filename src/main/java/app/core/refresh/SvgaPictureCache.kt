package app.core.refresh

import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap

internal object SvgaPictureCache {
    val viewTags = WeakHashMap<Any, Any>()
    val viewCache = WeakHashMap<Any, Any?>()

    fun clearCache() {
        // viewCache is only cleared on the main thread. Calls from other threads post the clear
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) viewCache.clear() else Handler(Looper.getMainLooper()).post { viewCache.clear() }
    }
}
