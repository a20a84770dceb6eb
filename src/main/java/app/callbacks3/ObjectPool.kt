/*
 * Implements PostActionListener for posts shown in a DynamicCommentsActivity held as target.
 * Author taps open UserHomeActivity, image taps open MomentImageViewerActivity, and a shown post
 * launches a CommentSyncCoroutine in the activity's lifecycleScope. The menu, popup, comments,
 * view and share callbacks do nothing. No state is kept beyond the immutable target and kind.
 */
package app.callbacks3

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dynamic.comments.CommentSyncCoroutine
import app.post.DynamicPostModel
import app.tasks.PostActionListener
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

    /**
     * Kind 13 gets an empty HashMap as target and any other kind an empty ArrayDeque, so target is
     * never null on this path.
     */
    constructor(kind: Int) : this(
        when (kind) {
            13 -> HashMap<Any?, Any?>()
            else -> ArrayDeque<Any?>()
        },
        kind
    )

    override fun showPostMenu(post: DynamicPostModel, anchor: View) {
    }

    /**
     * Anonymous posts and non-positive author ids such as 0 start nothing; casting a target that
     * is not a DynamicCommentsActivity throws ClassCastException.
     */
    override fun openAuthorProfile(post: DynamicPostModel) {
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
            // The coroutine is bound to the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch(block = CommentSyncCoroutine(activity, post))
        }
    }

    override fun openComments(post: DynamicPostModel, scrollToInput: Boolean) {
    }

    override fun recordView(post: DynamicPostModel) {
    }

    override fun showPostPopup(post: DynamicPostModel, anchor: View) {
    }

    /**
     * An empty imageUrls list starts nothing; index is passed on without a range check.
     */
    override fun openImageViewer(post: DynamicPostModel, index: Int) {
        val images = post.imageUrls
        if (images.isNotEmpty()) {
            val activity = target as DynamicCommentsActivity
            val intent = MomentImageViewerActivity.newIntent(activity, images, index)
            activity.startActivity(intent)
        }
    }

    override fun onShare(post: DynamicPostModel) {
    }
}
