/*
 * Asks the controller's dispatcher to delete the request's post. When that call returns true, it
 * announces the deletion on the shared post bus.
 */
package app.tasks

import app.dispatch4.MultiTypeDispatcher
import app.feed.DeletedPost
import app.feed.PostEvents
import app.post.DynamicPostModel
import feature.post.FeedController
import java.util.concurrent.CancellationException

class CheckedLoadTask(
    private val source: FeedController,
    private val request: DynamicPostModel
) {
    suspend fun invokeSuspend() {
        try {
            // If the source is not a MultiTypeDispatcher, the cast throws ClassCastException,
            // which the catch below ignores.
            val pending = (source.source as MultiTypeDispatcher).deletePost(request.id)
            if (pending) {
                PostEvents.postBus.tryEmit(DeletedPost(request.id))
            }
        } catch (e: Exception) {
            // Other failures are ignored; cancellation is passed on.
            if (e is CancellationException) {
                throw e
            }
        }
    }
}
