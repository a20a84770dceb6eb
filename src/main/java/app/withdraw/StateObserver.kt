/*
 * Collects searchFlow with collectLatest and renders each emitted state through one
 * WithdrawStateRenderer for the fragment.
 */
package app.withdraw

import kotlinx.coroutines.flow.collectLatest

class StateObserver(private val ui: ChatFragment) {
    suspend operator fun invoke() {
        ui.viewModel.searchFlow.collectLatest(WithdrawStateRenderer(ui)::invoke)
    }
}
