package app.family.ui

import android.view.View

/**
 * Approve (0) or reject (1) on a join-request row. Both buttons of the row are disabled until the
 * row is bound again, so a request is answered once.
 */
class MemberActionClickListener(
    private val holder: FamilyMemberViewHolder,
    private val adapter: FamilyMembersAdapter,
    private val item: FamilyJoinRequestModel,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.binding.primaryButton.isEnabled = false
        holder.binding.secondaryButton.isEnabled = false
        if (action == 0) adapter.primaryAction(item) else adapter.secondaryAction(item)
    }
}
