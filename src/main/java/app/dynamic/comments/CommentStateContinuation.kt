/*
 * Deletes targetPost through the repository. Only when that call returns true does it emit a
 * DeletedPost carrying the post's id on PostEvents.postBus.
 */
package app.dynamic.comments

import app.feed.DeletedPost
import app.feed.PostEvents
import app.post.DynamicPostModel
import java.util.concurrent.CancellationException

suspend fun com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity.checkPostDeleted(
    targetPost: DynamicPostModel
) {
    val deleted = try {
        repository.deletePost(targetPost.id)
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown, and any other failure ends the function without sending an
        // event.
        throw cancellation
    } catch (_: Exception) {
        return
    }
    try {
        if (deleted) {
            PostEvents.postBus.tryEmit(
                DeletedPost(
                    targetPost.id
                )
            )
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: Exception) {
    }
}
