/*
 * Starts and stops animated image loads into an ImageView. load2 gives its listener, attach
 * listener and returned handle the same cancelled flag and holder. This means detaching the view
 * and disposing the handle cancel the load in the same way. cancelLoad clears the request and
 * resets the view to hidden.
 */
package app.sheet

import android.view.View
import android.widget.ImageView
import app.util3.AppUtils
import app.media2.GlideHelper
import kotlin.jvm.internal.Ref

object ImageLoader {

    val NoOp = NoOpHandle()

    val NoOpPlaceholder = NoOpPlaceholderCallback()

    fun load2(view: ImageView, url: String, onSuccess: () -> Unit, onFailure: () -> Unit): ImageLoadHandle {
        val holder = Ref.ObjectRef<Any?>()
        holder.element = NoOp
        val cancelled = Ref.BooleanRef()
        try {
            val requestManager = com.bumptech.glide.Glide.with(view)
            requestManager.clear(view)
            GlideHelper.fitToView(requestManager.load(url), view)
                .listener(ImageLoadListener(onFailure, cancelled, view, holder, onSuccess))
                .into(view)
        } catch (ignored: Exception) {
            // If building the request throws, onFailure runs, but the attach listener and handle
            // are still created with holder left at NoOp.
            onFailure.invoke()
        }
        val attachListener = AttachListener(cancelled, holder)
        view.addOnAttachStateChangeListener(attachListener)
        return ImageLoadHandle(view, attachListener, cancelled, holder)
    }

    fun cancelLoad(view: ImageView) {
        view.animate().cancel()
        try {
            com.bumptech.glide.Glide.with(view).clear(view)
        } catch (e: Throwable) {
            AppUtils.createFailure(e)
        }
        view.visibility = View.GONE
        view.alpha = 0f
        view.scaleX = 1f
        view.scaleY = 1f
    }

}
