package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixActivity

/** Kind 1: rebinds [activity] from its view model's current state when the shared cache state moves. */
class MiroLixCallback(
    private val activity: MiroLixActivity,
    private val kind: Int
) : (Int) -> Unit {
    override fun invoke(version: Int) {
        when (kind) {
            1 -> {
                val vm = activity.viewModel
                activity.renderState(vm.state.value, vm.statusFlow.value, vm.members.value)
            }
        }
    }
}
