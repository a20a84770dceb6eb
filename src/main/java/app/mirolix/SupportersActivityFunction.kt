package app.mirolix

import com.solvifen.app.feature.host.ui.HostSupportersActivity

class SupportersActivityFunction(
    private val activity: HostSupportersActivity,
    private val index: Int
) : Function0<Any> {
    /**
     * Kind 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
     */
    override fun invoke(): Any = when (index) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
