package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import app.family.FamilyApi

// One callback class serving several activity hooks, chosen by kind.
class FamilyMembersCallback(
    val activity: FamilyMembersActivity,
    val kind: Int
) : () -> Any {
    /**
     * kind 0 builds the API, kind 1 reports whether the list can scroll up, any other value
     * reloads members.
     */
    override fun invoke(): Any = when (kind) {
        0 -> FamilyApi(activity)
        1 -> activity.binding.membersList.canScrollVertically(-1)
        else -> activity.loadMembers(true, true)
    }
}
