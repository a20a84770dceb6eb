package app.mirolix

import com.solvifen.app.feature.host.ui.HostEarningsActivity

/**
 * Index 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
 */
internal class EarningsAccessor(private val activity: HostEarningsActivity, private val index: Int) : () -> Any? {
        override fun invoke() = when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
