/*
 * Watches thumbnail loads into an image view. A failed load only returns false. A successful load
 * whose resource is Animatable and whose larger intrinsic side exceeds 1440 pixels is scheduled
 * for a reload: the key goes into ThumbnailLoader.activeKeys and a PendingLoadTask carrying the
 * same parameters is posted to the view. For example, an 2000x800 animation is reloaded, while a
 * 1440x1440 one is not.
 */
package imageloading

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.voice.room.SeatBadgeView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.GlideException
import app.request2.f_2
import com.bumptech.glide.request.target.Target

class ThumbnailRequestListener(
    private val sizeMultiplier: Float,
    private val width: Int,
    private val height: Int,
    private val badgeView: SeatBadgeView,
    private val errorDrawable: Drawable?,
    private val imageView: ImageView,
    private val errorBuilder: RequestBuilder<Drawable>?,
    private val requestManager: RequestManager,
    private val key: String
) : f_2 {
    /**
     * Does nothing on failure and returns false.
     */
    override fun a(exception: GlideException?, model: Any?, target: Target): Boolean {
        return false
    }

    override fun c(obj: Any?, model: Any, target: Target?, dataSource: Int) {
        val resource = obj as Drawable?
        // Oversized animations are loaded again at the scaled target size.
        if (resource is Animatable && maxOf(resource.intrinsicWidth, resource.intrinsicHeight) > 1440) {
            ThumbnailLoader.activeKeys.add(key)
            // The task runs later on the view's message queue, after this callback has returned.
            imageView.post(
                PendingLoadTask(
                    sizeMultiplier, width, height, badgeView, errorDrawable, imageView,
                    errorBuilder, requestManager, key
                )
            )
        }
    }
}
