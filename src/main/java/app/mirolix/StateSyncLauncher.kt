/*
 * Combines the view model's state flow with the store state and renders each latest pair; combine
 * emits only once both flows have a value.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import kotlinx.coroutines.flow.combine

class StateSyncLauncher(
    private val activity: MiroLixTransferActivity,
) {
    suspend fun run() {
        val vm = activity.getViewModel()
        vm.stateFlow.combine(vm.store.state) { state, status -> state to status }.collect { (state, status) ->
            activity.getBase().render(state, status)
        }
    }
}
