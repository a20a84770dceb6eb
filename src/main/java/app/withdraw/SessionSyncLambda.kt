/*
 * Collects the view model's results; a newer value cancels unfinished handling.
 */
package app.withdraw

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ChatFragment.runSessionSync() {
    viewModel.resultFlow.collectLatest(WalletLoadAction(this))
}
