package app.mirolix

import com.solvifen.app.feature.host.ui.AgencyRankActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector for [AgencyRankActivity], chosen by [kind]: 0 renders a new state, anything else
 * shows a toast that offers a refresh.
 */
internal class AgencyRankCollector(private val activity: AgencyRankActivity, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Throws ClassCastException if a kind-0 collector receives anything but an
                // AgencyRankState.
                activity.render(value as AgencyRankState)
            }
            else -> {
                // Checks that the emitted value is Unit; any other value throws.
                value as Unit
                // The toast gets refresh as a callback; no refresh happens here.
                activity.toast.show(activity.viewModel()::refresh)
            }
        }
    }
}
