package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity

internal class UserHomeProviderFn(
    private val activity: UserHomeActivity,
    private val kind: Int,
) : () -> Any? {
    /**
     * The screen's view-model producers: kind 0 the factory, 1 the store, every other value,
     * negatives included, the creation extras.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
