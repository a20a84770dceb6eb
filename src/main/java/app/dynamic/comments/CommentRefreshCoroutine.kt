package app.dynamic.comments

import app.feed.PostEvents
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import java.util.concurrent.CancellationException

// Removes the comment through the repository, clears the pending comment when it is this comment
// or one of its replies, and publishes the post with the updated comment count.
suspend fun refreshComment(activity: DynamicCommentsActivity, comment: DynamicCommentModel) {
    try {
        // A null result from the repository means nothing is published and the pending comment is
        // left as it is.
        val deleted = activity.repository.deleteComment(comment.id) ?: return
        val pendingComment = activity.replyParentComment
        if (pendingComment != null) {
            if (pendingComment.id != comment.id) {
                if (pendingComment.parentId == comment.id) activity.replyParentComment = null
            } else {
                activity.replyParentComment = null
            }
        }
        // Stops when the adapter did not hold the comment, so the count is never lowered twice.
        if (!activity.commentsAdapter!!.removeComment(comment)) return
        val post = activity.currentPost ?: return
        // A server count wins; otherwise the removed total is subtracted locally, e.g. 5 - 2 = 3,
        // clamped at 0.
        val commentCount = deleted.commentCount ?: (post.commentCount - deleted.removed)
        PostEvents.publish(post.copy(commentCount = if (commentCount < 0) 0 else commentCount))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
    }
}
