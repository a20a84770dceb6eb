/*
 * A zero-argument function whose kind picks the result: createViewModel for 0, the brokers adapter
 * for 1, and the state view for any other value.
 */
package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity

class DordeMexBrokersFunction(
    private val activity: DordeMexBrokersActivity,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.createViewModel()
            1 -> activity.brokersAdapter()
            else -> activity.stateView()
        }
    }
}
