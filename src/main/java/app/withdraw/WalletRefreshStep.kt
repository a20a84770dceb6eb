/*
 * Runs one wallet refresh step by calling the view model's fetchSecurity.
 */
package app.withdraw

internal suspend fun walletRefreshStep(viewModel: app.withdraw.WithdrawViewModel) {
    viewModel.fetchSecurity()
}
