package agency3

import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity

/**
 * Zero-argument callback picking one activity member by index; indexes other than 0 and 1 fall
 * through to defaultViewModelCreationExtras.
 */
internal class OwnerStateFunction(
    private val activity: DordeMexOwnerActivity,
    private val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
