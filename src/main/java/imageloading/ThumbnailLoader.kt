/*
 * Shared helpers for thumbnail loading. One checks whether the view's activity is still usable,
 * and the other builds the request chain used by PendingLoadTask. activeKeys is a process-wide set
 * that ThumbnailRequestListener fills with keys it schedules for reload.
 */
package imageloading

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import app.media2.c_2
import app.media2.e_2
import f3.o
import app.request2.g_2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.Collections
import java.util.HashSet

object ThumbnailLoader {

    @JvmField
    val activeKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    fun isContextAlive(imageView: ImageView): Boolean {
        var ctx: Context? = imageView.context
        while (ctx != null) {
            // Unwraps ContextWrapper layers until an Activity is found. When there is none, as
            // with an application context, it returns true.
            if (ctx is Activity) return !ctx.isDestroyed && !ctx.isFinishing
            ctx = (ctx as? ContextWrapper)?.baseContext ?: break
        }
        return true
    }

    @JvmStatic
    fun buildLoadRequest(
        requestManager: RequestManager,
        key: String,
        width: Int,
        height: Int,
        errorBuilder: RequestBuilder<Drawable>?,
        errorDrawable: Drawable?,
        sizeMultiplier: Float,
        placeholder: Drawable?
    ): RequestBuilder<Drawable> {
        val sized = (c_2.a(requestManager.p(key))
            .t(
                (width * sizeMultiplier).toInt().coerceAtLeast(1),
                (height * sizeMultiplier).toInt().coerceAtLeast(1)
            ) as RequestBuilder<Drawable>)
            .h() as RequestBuilder<Drawable>
        val request = (sized.A(o.f, e_2.h) as RequestBuilder<Drawable>)
            .v(placeholder) as RequestBuilder<Drawable>

        // Without an errorBuilder, a fallback Drawable request for errorDrawable is built with
        // disk caching turned off.
        val error = errorBuilder ?: requestManager.a(Drawable::class.java)
            .S(errorDrawable).a(g_2().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE) as g_2)

        return request.O(error)
    }
}
