/*
 * Collects the activity view model's state while the activity is at least STARTED and hands each
 * value to EarningsCallback. Collection is cancelled below STARTED and restarted after.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.agency.archive.EarningsCallback
import com.solvifen.app.feature.host.ui.HostSupportersActivity
import kotlinx.coroutines.CoroutineScope

/** 界面处于 STARTED 时收集 ViewModel 的状态 */
class HostSupportersStartCollector(
    private val activity: HostSupportersActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.state.collect(EarningsCallback(activity, 18))
        }
    }
}
