package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserGiftsActivity

/**
 * Returns one of the activity's view-model producers, chosen by [kind].
 */
internal class UserGiftsAccessor(
    private val activity: UserGiftsActivity,
    private val kind: Int,
) : () -> Any? {
    /**
     * The screen's view-model producers: kind 0 the factory, 1 the store, every other value the
     * creation extras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
