/*
 * Process-wide bus that wraps each published post in Changed and broadcasts it to collectors of
 * postEvents.
 */
package app.feed

import app.post.DynamicPostModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object PostEvents {

    val postBus = MutableSharedFlow<FeedEvent>(extraBufferCapacity = 32)
    val postEvents: SharedFlow<FeedEvent> = postBus

    fun publish(post: DynamicPostModel) {
        // tryEmit never suspends, so the event is lost when nobody collects or when the 32-slot
        // buffer is full.
        postBus.tryEmit(Changed(post))
    }
}
