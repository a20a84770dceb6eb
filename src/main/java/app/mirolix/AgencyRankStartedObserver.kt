/*
 * Forwards each rank view-model state value to an AvatarPlaceholder of kind 0.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import kotlinx.coroutines.CoroutineScope

class AgencyRankStartedObserver(val activity: AgencyRankActivity) : suspend (CoroutineScope) -> Unit {
    // Collects the screen state while the activity is at least started.
    override suspend fun invoke(scope: CoroutineScope) {
        // Collection is cancelled on stop and begun anew on each later start.
        this.activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.state
                .collect(AvatarPlaceholder(activity, 0))
        }
    }
}
