package app.dordemex

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity

// Zero-argument accessor on the activity, chosen by kind.
internal class ActivityMemberAccessor(
    private val kind: Int,
    private val activity: DordeMexMembersActivity,
) : () -> Any?{
    /**
     * Kind 0 and 1 have their own accessors; every other kind reads the creation extras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
