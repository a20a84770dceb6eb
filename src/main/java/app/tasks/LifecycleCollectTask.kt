/*
 * Collects the shared post event stream while the owner is at least CREATED, restarting collection
 * each time it reaches that state again, and suspends until the owner is destroyed.
 */
package app.tasks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.feed.PostEvents
import app.voice.room.CoroutineAdapter
import androidx.lifecycle.LifecycleOwner

class LifecycleCollectTask(
    private val owner: LifecycleOwner,
    private val collectBlock: () -> Unit,
    private val repeatBlock: () -> Unit
) {
    suspend fun invokeSuspend() {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            PostEvents.postEvents.collect(CoroutineAdapter(collectBlock, 2, repeatBlock))
        }
    }
}
