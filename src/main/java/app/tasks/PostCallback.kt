package app.tasks

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dispatch4.MultiTypeDispatcher
import app.feed.DeletedPost
import app.feed.PostEvents
import app.post.DynamicPostModel
import feature.post.FeedController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * The author menu's actions on [post] in a feed (FeedController.showPostMenu), as the comments
 * screen's EditPostAction has them: kind 0 hands the post to the controller's edit callback; any
 * other kind deletes it through the controller's post repository and, once deleted, tells the
 * feeds (DeletedPost). A failed delete tells nothing.
 */
class PostCallback(
    private val controller: FeedController,
    private val post: DynamicPostModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (controller.pendingCallbacks as (DynamicPostModel) -> Any?).invoke(post)
            else -> (controller.host as Fragment).lifecycleScope.launch {
                val deleted = try {
                    (controller.source as MultiTypeDispatcher).deletePost(post.id)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    false
                }
                if (deleted) PostEvents.postBus.tryEmit(DeletedPost(post.id))
            }
        }
    }
}
