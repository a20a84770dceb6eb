/*
 * Collects the security PIN flow into a FragmentStateCollector for this fragment.
 */
package app.withdraw

internal suspend fun PinResetFragment.collectSecurity() {
    viewModel.checkSecurityPinUC.securityFlow.collect(FragmentStateCollector(this, 0))
}
