package app.withdraw

/**
 * Reads securityFlow only after fetchSecurity returns, then passes that single value to collector
 * once.
 */
internal suspend fun WithdrawStateCollector2(viewModel: WithdrawViewModel, collector: (Any?) -> Unit) {
    viewModel.fetchSecurity()
    val value = viewModel.securityFlow.value
    collector(value)
}
