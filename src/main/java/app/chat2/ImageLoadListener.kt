/*
 * Reports the outcome of a Glide drawable load back to one of two preview screens, chosen by kind:
 * 0 for the burn photo preview, any other value for the image preview. Both callbacks hide or hand
 * off the screen's progress state and return false, so Glide still carries out its own handling of
 * the target.
 */
package app.chat2

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.core.refresh.BaseActivity
import com.solvifen.app.feature.main.BurnPhotoPreviewActivity
import com.solvifen.app.feature.main.ImagePreviewActivity
import android.widget.Toast
import com.solvifen.app.R

/** The burn photo preview's image load (kind 0) and the image preview's (any other kind). */
internal class ImageLoadListener(private val owner: BaseActivity, private val kind: Int) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        when (kind) {
            // The cast throws if owner is not a BurnPhotoPreviewActivity, so kind must agree with
            // the owner's real type; the same holds for the ImagePreviewActivity casts.
            0 -> BurnPhotoPreviewActivity.onImageLoadFailed(owner as BurnPhotoPreviewActivity)
            else -> {
                val activity = owner as ImagePreviewActivity
                activity.progress.visibility = View.GONE
                Toast.makeText(activity, R.string.img_preview_load_failed, Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        when (kind) {
            0 -> {
                val activity = owner as BurnPhotoPreviewActivity
                val loadJob = activity.loadJob
                // Any pending load job is cancelled and cleared, and imageLoaded is set, before
                // onImageReady runs, so that callback already sees the finished state.
                if (loadJob != null) {
                    loadJob.cancel()
                }
                activity.loadJob = null
                activity.progress.visibility = View.GONE
                activity.imageLoaded = true
                activity.onImageReady()
            }
            else -> {
                val activity = owner as ImagePreviewActivity
                activity.progress.visibility = View.GONE
                // The save button is shown only once an image has loaded.
                activity.saveButton.visibility = View.VISIBLE
            }
        }
        return false
    }
}
