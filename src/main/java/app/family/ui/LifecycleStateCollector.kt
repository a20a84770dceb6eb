/*
 * Collects the realtime presence channel into a ResumeLambda while the detail activity is at least
 * STARTED. Collection is cancelled on stop and restarted on the next start, and the call suspends
 * until the lifecycle is destroyed.
 */
package app.family.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.realtime.ChatRealtime
import app.voice.room.ResumeLambda
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.CoroutineScope

internal class LifecycleStateCollector(
    private val activity: FamilyDetailActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ChatRealtime.presenceChannelRef.collect(ResumeLambda(activity, 28))
        }
    }
}
