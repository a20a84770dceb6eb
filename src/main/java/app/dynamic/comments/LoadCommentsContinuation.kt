package app.dynamic.comments

import app.network.HttpException
import java.util.concurrent.CancellationException

/**
 * Refreshes the post, then loads comment page 1 only if a post is bound; the refresh indicator
 * always finishes.
 */
suspend fun com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity.loadComments() {
    try {
        val detail = repository.fetchPostDetail(postId)
        if (detail != null) {
            bindPost(detail)
        } else if (currentPost == null) {
            showPostError()
        }
        if (currentPost == null) {
            return
        }
        loadCommentPage(1)
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation still propagates instead of being swallowed by the
        // generic catch.
        throw cancellation
    } catch (error: HttpException) {
        // Status codes 400..404 switch to the post error state
        if (error.code in 400..404) {
            showPostError()
        }
    } catch (_: Exception) {
    } finally {
        pullRefreshController.finishRefresh()
    }
}
