/*
 * Supplies one of the activity's ViewModel pieces as a no-argument function. Kind 0 gives the
 * default factory and kind 1 gives the ViewModelStore.
 */
package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

class InviteActivityAccessor(
    private val activity: DordeMexInviteActivity,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any kind other than 0 or 1 gives the creation extras.
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
