package app.shop

import com.solvifen.app.feature.store.ui.StoreActivity

internal class StoreActivityAction<T>(private val activity: StoreActivity, private val index: Int) :
    () -> T {
    /**
     * Index 0 and 1 select specific actions; any other value, including negatives, reads the creation extras.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T =
        when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        } as T
}
