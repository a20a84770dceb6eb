package app.profile.edit

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.agency.AgencyRepository
import app.vip.center.ActionDispatcher2
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.HashMap

/**
 * AvatarImageTarget's ranking-image kind (type 1) of another version, under its own name: no file
 * of this program constructs it (AvatarCropActivity builds the avatar kind only) and its group
 * holder, app.agency.AgencyRepository, doesn't stand here. Moved as it was; kept out of the build.
 */
class AvatarImageTarget2 : CustomTarget<Any> {
    private val owner: Any
    private val key: Comparable<*>

    /**
     * Ranking image target with a fixed 256x256 request size, keyed by ranking id.
     */
    constructor(group: AgencyRepository, rankingId: String) : super(256, 256) {
        owner = group
        key = rankingId
    }

    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        when {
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
        when {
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
        when {
            else -> {
                val group = owner as AgencyRepository
                val rankingId = key as String
                (group.primary as ActionDispatcher2).invoke(rankingId, null as Bitmap?)
            }
        }
    }
}
