package app.chat2

import android.graphics.drawable.Drawable
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import com.solvifen.app.feature.main.ImagePreviewActivity

/**
 * ImageLoadListener's image preview kind, for the kept-out ImagePreviewActivity. Kept out of the build, under its own
 * name so the two never meet.
 */
internal class ImageLoadListener2(private val owner: BaseActivity, private val kind: Int) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        when (kind) {
            else -> {
                val activity = owner as ImagePreviewActivity
                // 8 is View.GONE.
                activity.progress.visibility = 8
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, R.string.img_preview_load_failed, 0).show()
            }
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        when (kind) {
            else -> {
                val activity = owner as ImagePreviewActivity
                activity.progress.visibility = 8
                // The save button is shown only once an image has loaded; 0 is View.VISIBLE.
                activity.saveButton.visibility = 0
            }
        }
        return false
    }
}
