/*
 * Forwards each rank view-model event to an AvatarPlaceholder of kind 1.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import kotlinx.coroutines.CoroutineScope

class AgencyRankFlowObserver(val activity: AgencyRankActivity) : suspend (CoroutineScope) -> Unit {
    // Collects one-off events while the activity is at least started.
    override suspend fun invoke(scope: CoroutineScope) {
        // Collection is cancelled on stop and restarted on start, and the call returns once the
        // activity is destroyed.
        this.activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.events.collect(AvatarPlaceholder(activity, 1))
        }
    }
}
