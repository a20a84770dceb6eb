/*
 * Lets a numeric index choose which of WalletActivity's view-model objects the lambda returns, so
 * one class serves several call sites.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity

/** Supplies the factory, store and creation extras of the activity's view models, selected by [index]. */
class WalletActivityGetter(
    private val activity: WalletActivity,
    private val index: Int,
) : () -> Any? {

    /**
     * Indices 0 to 10 cycle through factory, store and extras. Any other value, including
     * negatives, gives the creation extras. For example, 7 gives the store and -1 gives the
     * extras.
     */
    override fun invoke(): Any? =
        when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            2 -> activity.defaultViewModelCreationExtras
            3 -> activity.defaultViewModelProviderFactory
            4 -> activity.viewModelStore
            5 -> activity.defaultViewModelCreationExtras
            6 -> activity.defaultViewModelProviderFactory
            7 -> activity.viewModelStore
            8 -> activity.defaultViewModelCreationExtras
            9 -> activity.defaultViewModelProviderFactory
            10 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
