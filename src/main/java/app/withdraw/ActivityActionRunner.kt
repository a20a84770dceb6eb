package app.withdraw

import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity

/**
 * Kind 0 gives the factory, 1 the store, any other the creation extras (the three producers of
 * `by viewModels()`).
 */
internal class ActivityActionRunner(private val activity: FinancialWithdrawHistoryActivity, private val kind: Int) : Function0<Any?> {
    override operator fun invoke(): Any? =
        when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
