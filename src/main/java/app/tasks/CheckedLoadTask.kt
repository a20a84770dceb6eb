package app.tasks

import app.core.FeedController
import app.dispatch4.MultiTypeDispatcher
import app.feed.DeletedPost
import app.feed.PostEvents
import app.post.DynamicPostModel
import java.util.concurrent.CancellationException

class CheckedLoadTask(
    private val source: FeedController,
    private val request: DynamicPostModel
) {
    suspend fun invokeSuspend() {
        try {
            // The cast fails with an exception if the dispatcher is another type; the catch below
            // swallows it, so nothing is emitted.
            val pending = (source.dispatcher as MultiTypeDispatcher).hasPending(request.postId)
            if (pending) {
                // tryEmit does not suspend; if the bus cannot take the event, it is dropped.
                PostEvents.postBus.tryEmit(DeletedPost(request.postId))
            }
        } catch (e: Exception) {
            // Other failures are ignored; cancellation is passed on.
            if (e is CancellationException) {
                throw e
            }
        }
    }
}
