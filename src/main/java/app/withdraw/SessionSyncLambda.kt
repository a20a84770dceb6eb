package app.withdraw

import kotlinx.coroutines.flow.collectLatest

/**
 * Each new emission cancels the previous WalletLoadAction still running, so only the latest result
 * is applied.
 */
internal suspend fun AgencyEntry.runSessionSync() {
    val viewModel = walletViewModel()
    viewModel.resultFlow.collectLatest(WalletLoadAction(this))
}
