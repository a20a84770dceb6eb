/*
 * Renders the activity from the latest view-model state, status and members, and renders again
 * whenever any of the three flows emits.
 */
package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixActivity
import kotlinx.coroutines.flow.combine

class MiroLixInitialLoader(private val activity: MiroLixActivity) {
    suspend fun load() {
        val vm = activity.viewModel
        combine(vm.state, vm.statusFlow, vm.members) { s, st, m -> Triple(s, st, m) }.collect { (s, st, m) ->
            activity.renderState(s, st, m)
        }
    }
}
