package agency3

import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

/**
 * Zero-argument callback picking one activity member by index; indexes other than 0 and 1 fall
 * through to defaultViewModelProviderFactory.
 */
internal class OwnerStateFunction(
    private val activity: DordeMexOwnerActivity,
    private val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelCreationExtras
            else -> activity.defaultViewModelProviderFactory
        }
}
