/*
 * A zero-argument function whose kind picks the result: the detail activity's view model for 0,
 * its state view for 1, and agency info for any other value.
 */
package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity

class DordeMexBrokerDetailFunction(
    private val activity: DordeMexBrokerDetailActivity,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.viewModel()
            1 -> activity.stateView()
            else -> activity.agencyInfo()
        }
    }
}
