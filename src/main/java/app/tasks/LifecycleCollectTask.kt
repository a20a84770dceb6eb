package app.tasks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.feed.PostEvents
import app.voice.room.CoroutineAdapter
import p0.Z_2

class LifecycleCollectTask(
    private val owner: Z_2,
    private val collectBlock: () -> Unit,
    private val repeatBlock: () -> Unit
) {
    suspend fun invokeSuspend() {
        // Collection starts when the owner reaches CREATED, is cancelled when it drops below, and
        // restarts on the next CREATED.
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            PostEvents.postEvents.collect(CoroutineAdapter(collectBlock, 2, repeatBlock))
        }
    }
}
