/*
 * Reissues a thumbnail load once it runs on the image view's queue. It first checks that the
 * hosting activity is alive and that the badge still points at the same image URL. It then builds
 * the request through ThumbnailLoader.buildLoadRequest, passing the view's current drawable as the
 * placeholder argument, and hands it to P with the image view.
 */
package imageloading

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.voice.room.SeatBadgeView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

class PendingLoadTask(
    private val sizeMultiplier: Float,
    private val width: Int,
    private val height: Int,
    private val badgeView: SeatBadgeView,
    private val errorDrawable: Drawable?,
    private val imageView: ImageView,
    private val errorBuilder: RequestBuilder<Drawable>?,
    private val requestManager: RequestManager,
    private val key: String
) : Runnable {
    override fun run() {
        if (!ThumbnailLoader.isContextAlive(imageView)) return
        // Only reload while the view still shows the same image.
        val currentKey = badgeView.model.imageUrl
        // If the badge has moved on to another URL, the task does nothing, so a late task cannot
        // overwrite the newer image.
        if (currentKey != key) return
        ThumbnailLoader.buildLoadRequest(
            requestManager, key, width, height, errorBuilder, errorDrawable, sizeMultiplier, imageView.drawable
        ).P(imageView)
    }
}
