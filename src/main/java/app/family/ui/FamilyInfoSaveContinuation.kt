/*
 * Runs the save flow for the family edit screen as one suspend call, with each step able to stop
 * the flow early. Validation, logo upload, the info update and an optional invite run in that
 * order, and any failure leaves the screen open. After a successful update, the shared family
 * caches are cleared, and the detail state is rebuilt from a fresh request, reusing member, join
 * and room data from the old state. The save button is disabled at the start, and
 * `updateSaveButton` restores it on every exit, including early returns and exceptions.
 */
package app.family.ui

import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import android.widget.Toast
import androidx.core.view.isVisible
import app.family.FamilyDetailRecord
import app.family.FamilyDetailState
import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity

class FamilyInfoSaveContinuation(
    private val activity: EditFamilyInfoActivity,
    private val familyName: String,
    private val familyDescription: String,
    private val familyId: Int,
) {
    suspend operator fun invoke() {
        // Disabling the button before the first suspension point stops a second tap from starting
        // another save while this one is waiting.
        activity.binding.actionView.isEnabled = false
        try {
            if (!activity.validateInput()) return
            val logoUrl = activity.uploadLogo()
            // A null or blank URL stops the flow before any update request is sent, and the error
            // is shown inline in `titleText` instead of as a toast.
            if (logoUrl.isNullOrBlank()) {
                activity.binding.titleText.text = activity.getString(R.string.edit_family_logo_required)
                activity.binding.titleText.isVisible = true
                return
            }
            val (infoOk, infoMessage) = activity.viewModel.updateFamilyInfo(
                familyId = activity.familyId,
                name = familyName,
                logoUrl = logoUrl,
                description = familyDescription
            )
            // The screen stays open on failure, and `loadMyFamilyState` reloads the screen state.
            if (!infoOk) {
                Toast.makeText(
                    activity,
                    AppUtils.getFamilyErrorMessage(activity, infoMessage),
                    Toast.LENGTH_SHORT
                ).show()
                activity.loadMyFamilyState()
                return
            }
            // The constructor's `familyId` is compared with `activity.joinType`, and only when
            // they differ is it passed as the second argument to `inviteMember`. A failed invite
            // does not undo the saved info: its message is kept and later replaces the success
            // toast.
            val inviteMessage = if (familyId != activity.joinType) {
                val (inviteOk, message) = activity.viewModel.inviteMember(activity.familyId, familyId)
                if (!inviteOk) message else null
            } else null

            // Drop the cached family data, then rebuild it from a fresh detail request
            val cachedState = app.family.FamilyDetailStateCache.state
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            FamilyRoomsStore.snapshot = null
            FamilyRequestsStore.snapshot = null
            FamilyMembersCache.entry = null
            // With no current user, 0 is used as the id. A cached state stored under a real user
            // id then fails the match below.
            val userId = UserSession2.currentUserId(activity) ?: 0
            // A failed detail fetch gives null, and all caches are left cleared. The save still
            // counts as done, and the screen still closes.
            val detail = runCatching {
                activity.viewModel.api.getFamilyDetail(activity.familyId)
            }.getOrNull()
            if (detail != null) {
                app.family.FamilyDetailStateCache.record = FamilyDetailRecord(userId, activity.familyId, detail, System.currentTimeMillis())
                val detailFamilyId = activity.familyId
                // The old state was captured before its cache slot was cleared above; without a
                // match, members, join status and rooms fall back to empty lists and "active".
                val previousState = cachedState
                    ?.takeIf { it.userId == userId && it.familyId == detailFamilyId }
                app.family.FamilyDetailStateCache.state = FamilyDetailState(
                    userId,
                    detailFamilyId,
                    detail,
                    previousState?.members ?: emptyList(),
                    previousState?.joinStatus ?: "active",
                    previousState?.rooms ?: emptyList(),
                    System.currentTimeMillis()
                )
            }
            // The flag is set whether or not the detail fetch succeeded.
            activity.infoChanged = true

            if (inviteMessage != null) {
                Toast.makeText(
                    activity,
                    AppUtils.getFamilyErrorMessage(activity, inviteMessage),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(activity, R.string.edit_family_save_success, Toast.LENGTH_SHORT).show()
            }
            activity.finish()
        } catch (e: Exception) {
            // Any exception from the steps above ends here. The user sees a generic failure and
            // the screen state is reloaded.
            Toast.makeText(activity, activity.getString(R.string.edit_family_save_failed), Toast.LENGTH_SHORT).show()
            activity.loadMyFamilyState()
        } finally {
            // Also runs after the early returns.
            activity.updateSaveButton()
        }
    }

}
