/*
 * Collects the activity view model's events while the activity is at least STARTED and passes each
 * one to ResumeLambda. Collection is cancelled on stop and restarted on the next start.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.voice.room.ResumeLambda
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import kotlinx.coroutines.CoroutineScope

/** 界面处于 STARTED 时收集 ViewModel 的事件 */
class HostSupportersObserver(
    private val activity: HostSupportersActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.events.collect(ResumeLambda(activity, 19))
        }
    }
}
