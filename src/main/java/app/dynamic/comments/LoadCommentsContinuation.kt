/*
 * Loads the detail for postId, binds it, and then fetches comments page 1. The finally block stops
 * the pull-refresh indicator on every exit, including a cancellation.
 */
package app.dynamic.comments

import retrofit2.HttpException
import java.util.concurrent.CancellationException

suspend fun com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity.loadComments() {
    try {
        val detail = repository.fetchPostDetail(postId)
        if (detail != null) {
            bindPostCard(detail)
        } else if (currentPost == null) {
            showEmpty()
        }
        // With a null detail and a post already shown, comments are still reloaded. With no post
        // at all, showEmpty has run and no page is fetched.
        if (currentPost == null) {
            return
        }
        loadCommentsPage(1)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: HttpException) {
        // Status codes 400..404 switch to the empty state
        if (error.code() in 400..404) {
            showEmpty()
        }
    } catch (_: Exception) {
    } finally {
        pullRefreshController.finishRefresh()
    }
}
