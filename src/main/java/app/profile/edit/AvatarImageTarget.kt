/*
 * Shows an animated GIF avatar on the crop screen, or falls back to a still image when the GIF
 * cannot be loaded. On success the GIF is set on the crop view, looped endlessly and started. On
 * failure the activity's still-bitmap loader runs in its lifecycle scope. Both callbacks do
 * nothing if the activity is finishing or destroyed.
 */
package app.profile.edit

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.launch

class AvatarImageTarget : CustomTarget<Any> {
    /**
     * Picks the branch in every callback; the only constructor sets 0, so every other branch does
     * nothing.
     */
    private val type: Int
    private val owner: Any
    /**
     * Keeps the source Uri so that onLoadFailed can pass the same image to the bitmap loader.
     */
    private val key: Comparable<*>

    constructor(activity: AvatarCropActivity, uri: Uri) : super() {
        type = 0
        owner = activity
        key = uri
    }

    private fun ignorePlaceholder(d: Drawable?) {
    }

    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        when (type) {
            0 -> {
                val drawable = resource as GifDrawable
                val activity = owner as AvatarCropActivity
                // Glide calls back asynchronously, so the screen may already be closing; its views
                // are then left untouched.
                if (activity.isFinishing || activity.isDestroyed) return
                // A loop count of -1 makes the GIF repeat without end instead of using the count
                // stored in the file.
                drawable.setLoopCount(-1)
                activity.cropView.setAnimatedImage(drawable)
                drawable.start()
            }
            else -> Unit
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        when (type) {
            0 -> {
                val activity = owner as AvatarCropActivity
                if (activity.isFinishing || activity.isDestroyed) return
                val uri = key as Uri
                // Fall back to decoding the image as a still bitmap.
                activity.lifecycleScope.launch {
                    activity.loadAvatar(uri)
                }
            }
            else -> Unit
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        when (type) {
            0 -> Unit
            else -> Unit
        }
    }
}
