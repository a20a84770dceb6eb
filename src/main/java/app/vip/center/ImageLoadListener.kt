/*
 * Glide listener for Drawable loads that works only when the target is an ImageViewTarget. The
 * callback receiving a GlideException looks up message info through RoundBuilder and posts a
 * marker bind. The other callback binds the image for the model string. Neither callback consumes
 * the event.
 */
package app.vip.center

import android.graphics.drawable.Drawable
import app.util.RoundBuilder

object ImageLoadListener : com.bumptech.glide.request.RequestListener<Drawable> {
    override fun a(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>): Boolean {
        val iv = (target as? com.bumptech.glide.request.target.ImageViewTarget<*>)?.a ?: return false
        // The marker bind is posted to the view rather than run inline, and a null lookup result
        // binds nothing.
        RoundBuilder.findMessageInfo(iv, model as? String)?.let { msg -> iv.post { RoundBuilder.bindMessageMarker(iv, msg, msg.variant) } }
        return false
    }
    override fun c(resource: Drawable?, model: Any, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: Int) {
        val iv = (target as? com.bumptech.glide.request.target.ImageViewTarget<*>)?.a ?: return
        RoundBuilder.bindImage(iv, model as? String)
    }
}
