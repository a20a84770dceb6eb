package app.media2

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solvifen.app.R

/**
 * Glide requests for animated images: GIFs (GifDrawable) and animated WebPs, which Glide decodes
 * itself on API 28+ (AnimatedImageDecoder, an AnimatedImageDrawable). Glide's ImageView target
 * starts an animated result; these helpers make it loop, pause it while its view is off the
 * window, and decode at the view's size.
 */
object GlideHelper {

    /** An animated result loops without end instead of stopping after the file's own count. */
    @JvmStatic
    fun withAnimatedListener(request: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        request.addListener(LoopForever)

    /**
     * The animation shown in [view] stops while the view is detached from its window and starts
     * again when it is attached (one listener per view, kept in a tag).
     */
    @JvmStatic
    fun withViewOwner(request: RequestBuilder<Drawable>, view: ImageView): RequestBuilder<Drawable> {
        if (view.getTag(R.id.glide_animation_owner) == null) {
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    ((v as ImageView).drawable as? Animatable)?.start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    ((v as ImageView).drawable as? Animatable)?.stop()
                }
            }
            view.setTag(R.id.glide_animation_owner, listener)
            view.addOnAttachStateChangeListener(listener)
        }
        return request
    }

    /** Decodes at [view]'s laid-out size; before layout the request is left to Glide's sizing. */
    @JvmStatic
    fun <T> fitToView(request: RequestBuilder<T>, view: View): RequestBuilder<T> =
        if (view.width > 0 && view.height > 0) request.override(view.width, view.height) else request

    private object LoopForever : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            if (resource is GifDrawable) {
                resource.setLoopCount(GifDrawable.LOOP_FOREVER)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && resource is AnimatedImageDrawable) {
                resource.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
            }
            // Glide still hands the drawable to its target.
            return false
        }
    }
}
