/*
 * Posts content as a comment, or as a reply to replyTo when it is given. It then clears the input
 * and reply target, inserts the result into commentsAdapter, and publishes the post with a higher
 * comment count.
 */
package app.dynamic.comments

import app.feed.PostEvents
import java.util.concurrent.CancellationException

suspend fun com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity.submitComment(
    content: String,
    replyTo: DynamicCommentModel?
) {
    try {
        // If this call throws, the typed text and reply target are left as they were.
        val created = repository.postComment(postId, content, replyTo?.id)
        commentInput.setText("")
        setReplyTarget(null)
        app.core.refresh.postThrottledWindowUpdate(window, commentInput, true)
        if (created != null) {
            // A null parentId marks a top-level comment, which is prepended and followed by a
            // scroll. A reply goes through prependReply instead.
            if (created.parentId == null) {
                commentsAdapter.prependComment(created)
                recyclerView.post(ScrollToEndRunnable(this, 1))
            } else {
                commentsAdapter.prependReply(created)
            }
            commentAdded = true
            updateLoadMoreState()
        }
        // The incremented count is published even when created is null.
        this.currentPost?.let { currentPost ->
            PostEvents.publish(currentPost.copy(commentCount = currentPost.commentCount + 1))
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
    } finally {
        // Clears isSubmitting on every exit, failures included, before updateSendButton reads the
        // state.
        isSubmitting = false
        updateSendButton()
    }
}
