package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

private class TransferActivityAction(
    private val index: Int,
    private val activity: MiroLixTransferActivity,
) : () -> Any? {
    override fun invoke(): Any? =
        when (index) {
            // Index 0 gives the factory, 1 the store, any other the creation extras (the
            // three producers of `by viewModels()`).
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
