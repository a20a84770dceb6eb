package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixActivity

/** Returns the activity value chosen by [index]. */
private class MiroLixProvider(
    private val activity: MiroLixActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Index 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
