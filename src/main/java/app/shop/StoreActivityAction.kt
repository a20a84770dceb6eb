package app.shop

import com.solvifen.app.feature.store.ui.StoreActivity

internal class StoreActivityAction(private val activity: StoreActivity, private val index: Int) :
    Function0<Any?> {
    /**
     * Index 0 and 1 select specific actions; any other value, including negatives, reads the creation extras.
     */
    override fun invoke(): Any? =
        when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
