/*
 * Runs an ownership transfer to a chosen member from a dialog fragment. It locks the fragment and
 * disables the activity's subtitle text, then calls the transfer API. On success it opens the
 * family page with the viewer's current state and closes the dialog and the activity. A refused
 * transfer or any exception shows an error in the fragment and re-checks the viewer's state. The
 * fragment's loading state is cleared in finally in every case.
 */
package app.family.ui

import android.widget.Toast
import app.util3.AppUtils
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import navigation.FamilyPageNavigator

class TransferOwnershipCoroutine(
    private val fragment: TransferOwnershipFragment,
    private val activity: TransferOwnershipActivity,
    private val targetId: Int
) {
    suspend fun run() {
        fragment.setLoading(true)
        activity.binding.subtitleText.isEnabled = false
        try {
            try {
                val transferResult = activity.familyApi.transferOwnership(activity.familyId, targetId)
                // first is the success flag, and null counts as failure; second is what AppUtils
                // turns into the error text.
                if (transferResult.first != true) {
                    fragment.setErrorMessage(AppUtils.getFamilyErrorMessage(activity, transferResult.second))
                    // The state check closes the screen itself when the user may no longer transfer.
                    activity.handleMyState()
                } else {
                    // If the state fetch fails, the navigator gets a fallback state that marks the
                    // viewer as an active member of this family.
                    val currentState = runCatching { activity.familyApi.fetchMyFamilyState() }.getOrNull()
                    FamilyPageNavigator.openFamilyPage(
                        activity,
                        currentState ?: FamilyMyStateResponseDto(
                            membership_state = "active_member",
                            family_id = activity.familyId,
                            family_status = "active",
                            viewer_role = "member",
                            can_join_family = false
                        )
                    )
                    activity.ownershipChanged = true
                    fragment.dismiss()
                    Toast.makeText(activity, 2131887164, Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
            } catch (e: Exception) {
                // An exception shows a fixed string resource instead of a server-derived message,
                // then re-checks state just as the refused path does.
                fragment.setErrorMessage(activity.getString(2131887153))
                activity.handleMyState()
            }
        } finally {
            fragment.setLoading(false)
        }
    }
}
