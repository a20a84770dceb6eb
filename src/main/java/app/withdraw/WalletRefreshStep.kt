package app.withdraw

/**
 * Only calls fetchSecurity and suspends until it returns.
 */
suspend fun walletRefreshStep(viewModel: app.withdraw.WithdrawViewModel) {
    viewModel.fetchSecurity()
}
