package app.dynamic.comments

import java.util.concurrent.CancellationException

suspend fun com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity.updateCommentLike(
    comment: DynamicCommentModel,
    wasLiked: Boolean,
    rollback: DynamicCommentModel
) {
    try {
        // The pair's first value is the liked flag (the requested state when the server leaves it
        // out) and its second the count, narrowed to Int.
        val updated = repository.toggleCommentLike(comment.id, wasLiked)
        if (updated != null) {
            commentsAdapter.updateLike(comment.id, updated.second, updated.first ?: wasLiked)
        }
        // Caches the post with a snapshot copy of the adapter items.
        this.currentPost?.let { currentPost ->
            PostCache.put(
                post = currentPost,
                comments = commentsAdapter.items.toList()
            )
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
        // Restore the previous like state
        commentsAdapter.updateLike(comment.id, rollback.likeCount, rollback.isLikedByViewer)
    } finally {
        // Frees the id so another like tap on this comment is accepted.
        pendingLikeIds.remove(comment.id)
    }
}
