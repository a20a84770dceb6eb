package app.profile.edit

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.agency.AgencyRepository
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.vip.center.ActionDispatcher2
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.launch
import java.util.HashMap

class AvatarImageTarget : CustomTarget<Any> {
    private val type: Int
    private val owner: Any
    private val key: Comparable<*>

    /**
     * Ranking image target with a fixed 256x256 request size, keyed by ranking id.
     */
    constructor(group: AgencyRepository, rankingId: String) : super(256, 256) {
        type = 1
        owner = group
        key = rankingId
    }

    /**
     * Avatar crop target keyed by the source uri, which is kept for the still-image fallback on
     * failure.
     */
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
                // The activity may finish while loading; results arriving after that are dropped.
                if (activity.isFinishing || activity.isDestroyed) return
                // A loop count of -1 makes the animation repeat indefinitely.
                drawable.setLoopCount(-1)
                activity.cropView.setAnimatedImage(drawable)
                drawable.start()
            }
            else -> {
                val bitmap = resource as Bitmap
                val group = owner as AgencyRepository
                @Suppress("UNCHECKED_CAST")
                val map = group.extra as HashMap<String, Any?>
                val rankingId = key as String
                // The pending entry for this id is removed before the bitmap is handed to the
                // dispatcher.
                map.remove(rankingId)
                (group.primary as ActionDispatcher2).invoke(rankingId, bitmap)
            }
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
            else -> {
                val group = owner as AgencyRepository
                @Suppress("UNCHECKED_CAST")
                val map = group.tertiary as HashMap<String, Any>
                val rankingId = key as String
                // Only removes the entry if it still points at this target, so a newer request for
                // the same id is not dropped.
                if (map[rankingId] == this) {
                    ((group.tertiary) as HashMap<*, *>).remove(rankingId)
                }
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        when (type) {
            0 -> Unit
            else -> {
                val group = owner as AgencyRepository
                val rankingId = key as String
                (group.primary as ActionDispatcher2).invoke(rankingId, null as Bitmap?)
            }
        }
    }
}
