package app.invitation

import com.solvifen.app.feature.invitation.ui.InvitationActivity

/**
 * Index 0 picks the view model factory, 1 the view model store, and any other index the creation extras.
 */
class InvitationSourceFunction(private val activity: InvitationActivity, private val index: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
