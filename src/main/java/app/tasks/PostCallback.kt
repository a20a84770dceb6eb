package app.tasks

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.post.DynamicPostModel
import feature.post.FeedController
import kotlinx.coroutines.launch

/**
 * The author menu's actions on [post] in a feed (FeedController.showPostMenu), as the comments
 * screen's EditPostAction has them: kind 0 hands the post to the controller's edit callback; any
 * other kind runs CheckedLoadTask: the delete through the controller's post repository, then
 * DeletedPost to the feeds. A failed delete tells nothing.
 */
class PostCallback(
    private val controller: FeedController,
    private val post: DynamicPostModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (controller.pendingCallbacks as (DynamicPostModel) -> Any?).invoke(post)
            else -> (controller.host as Fragment).lifecycleScope.launch { CheckedLoadTask(controller, post).invokeSuspend() }
        }
    }
}
