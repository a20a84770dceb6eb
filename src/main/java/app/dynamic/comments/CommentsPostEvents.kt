package app.dynamic.comments

import app.feed.Changed
import app.feed.DeletedPost
import app.feed.FeedEvent
import app.feed.FollowedAuthor
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * The comments screen's side of the post bus (observeEvents): a change of its post rebinds the
 * card, a follow of its author hides the card's follow text, and its post's deletion (its own
 * menu's delete, checkPostDeleted, only posts the event) closes the screen.
 */
class CommentsPostEvents(private val host: DynamicCommentsActivity) : FlowCollector<FeedEvent> {
    override suspend fun emit(value: FeedEvent) {
        val post = host.currentPost ?: return
        when (value) {
            is Changed -> if (value.post.id == post.id) host.bindPostCard(value.post)
            is DeletedPost -> if (value.postId == post.id) host.finish()
            is FollowedAuthor -> if (value.authorUserId == post.authorUserId) host.bindPostCard(post.copy(canFollowAuthor = false))
        }
    }
}
