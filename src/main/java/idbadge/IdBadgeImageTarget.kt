package idbadge

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target of a badge's background image, decoded at [width] x [height]: the bitmap goes into
 * the badge's [drawable]; clearing the load takes it out. [kind] 0 is the id badge's background.
 */
class IdBadgeImageTarget(
    private val drawable: IdBadgeBackgroundDrawable,
    width: Int,
    height: Int,
    private val kind: Int,
) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (kind != 0) return
        drawable.image = resource
        drawable.cacheValid = false
        drawable.invalidateSelf()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        if (drawable.image != null) {
            drawable.image = null
            drawable.cacheValid = false
            drawable.invalidateSelf()
        }
    }
}
