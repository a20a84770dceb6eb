/*
 * A callable bound to the wallet fragment. Kind 0 answers whether the scroll view can scroll up,
 * and any other kind reloads the wallet and the agencies.
 */
package app.recharge.agency

class SheetScrollAction internal constructor(
    private val host: RechargeAgencyWalletFragment,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> host.binding!!.scrollView.canScrollVertically(-1)
            else -> {
                host.viewModel.loadWallet(true)
                host.viewModel.refreshAgencies(true)
                // Returning Unit lets both branches fit the Any? result.
                Unit
            }
        }
    }
}
