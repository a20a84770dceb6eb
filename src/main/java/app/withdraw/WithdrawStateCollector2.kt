package app.withdraw

/**
 * Reads securityState only after fetchSecurity returns, then passes that single value to collector
 * once.
 */
internal suspend fun WithdrawStateCollector2(viewModel: WithdrawViewModel, collector: (Any?) -> Unit) {
    viewModel.fetchSecurity()
    val value = viewModel.securityState.value
    collector(value)
}
