package gift.banner

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target for one banner image at [width] x [height]: hands the bitmap to [onLoaded], or
 * calls [onFailure], only while banner [token] is still the one playing.
 */
internal class BannerBitmapTarget(
    width: Int,
    height: Int,
    private val token: Int,
    private val controller: GiftBannerController,
    private val onLoaded: (Bitmap) -> Unit,
    private val url: String,
    private val onFailure: () -> Unit,
) : CustomTarget<Bitmap>(width.coerceAtLeast(1), height.coerceAtLeast(1)) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (token != controller.currentToken) return
        onLoaded(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (token != controller.currentToken) return
        android.util.Log.w("GlobalGiftBanner", "banner image failed to load: $url")
        onFailure()
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
