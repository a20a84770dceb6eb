package app.callbacks3

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dynamic.comments.CommentSyncCoroutine
import app.post.DynamicPostModel
import app.tasks.PostActionListener
import app.room.ActiveMedia
import app.room.DelayedMediaJob
import app.room.MediaEvent
import app.room.MediaHost
import app.room.MediaHostAction
import app.room.MediaJobCallback
import app.room.ScheduledMediaTask
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import java.util.ArrayDeque
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * Shared callback object: [kind] selects which of the implemented callbacks applies to [target].
 */
class ObjectPool(val target: Any?, val kind: Int) :
    PostActionListener {

    constructor(kind: Int) : this(
        when (kind) {
            13 -> HashMap<Any?, Any?>()
            else -> ArrayDeque<Any?>()
        },
        kind
    )

    fun dispatch(event: MediaEvent) = with(target as MediaHost) {
        actions.onEvent.invoke(event)
    }

    fun isActive(mediaId: Int, type: Int): Boolean {
        with(target as MediaHost) {
            // A blocked host reports inactive without taking the lock.
            if (!actions.isBlocked.invoke()) {
                val matches = synchronized(ActiveMedia.LOCK) {
                    ActiveMedia.mediaId == mediaId && ActiveMedia.type == type
                }
                if (matches) return true
            }
            return false
        }
    }

    fun schedule(mediaId: Int) {
        // Non-positive ids and a disabled host schedule nothing and leave any running job alone.
        if (mediaId <= 0) return

        val host = target as MediaHost
        if (!host.actions.isEnabled.invoke()) return

        val ref = host.scheduler.value as DelayedMediaJob
        val onFinished = MediaHostAction(host, 4)

        if (ref.job != null) {
            val current = ref.mediaId
            // The same id already running is not restarted; any other id cancels the old job
            // first.
            if (current != null && current == mediaId) return
        }

        ref.cancel()
        ref.mediaId = mediaId

        val callback = MediaJobCallback(onFinished, 0)
        val task = ScheduledMediaTask(mediaId, callback, null)
        ref.job = ref.scope.launch(block = task)
    }

    fun cancelScheduled() {
        val ref = (target as MediaHost).scheduler.value as DelayedMediaJob
        ref.cancel()
    }

    override fun showPostMenu(post: DynamicPostModel, anchor: View) {
    }

    override fun openAuthorProfile(post: DynamicPostModel) {
        // Anonymous posts and non-positive user ids open nothing.
        if (!post.isAnonymous) {
            val userId = post.authorUserId
            if (userId > 0) {
                val activity = target as DynamicCommentsActivity
                val intent = UserHomeActivity.newIntent(activity, userId)
                activity.startActivity(intent)
            }
        }
    }

    override fun recordPostShown(post: DynamicPostModel) {
        val activity = target as DynamicCommentsActivity
        // Both the activity's postId and the author's id must be positive.
        if (activity.postId > 0 && post.authorUserId > 0) {
            activity.lifecycleScope.launch(block = CommentSyncCoroutine(activity, post))
        }
    }

    override fun openComments(post: DynamicPostModel, scrollToInput: Boolean) {
    }

    override fun recordView(post: DynamicPostModel) {
    }

    override fun showPostPopup(post: DynamicPostModel, anchor: View) {
    }

    override fun openImageViewer(post: DynamicPostModel, index: Int) {
        val images = post.imageUrls
        // index is passed through unchecked.
        if (images.isNotEmpty()) {
            val activity = target as DynamicCommentsActivity
            val intent = MomentImageViewerActivity.newIntent(activity, images, index)
            activity.startActivity(intent)
        }
    }

    override fun onShare(post: DynamicPostModel) {
    }
}
