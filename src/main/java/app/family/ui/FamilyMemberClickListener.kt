/*
 * Routes a tap on one row of a member action sheet. Each listener is bound to a single member and
 * a fixed action number. Every branch dismisses the sheet before doing anything else. Work that
 * suspends is launched in the activity's `lifecycleScope`, so it is tied to that activity's
 * lifecycle. The actual removal happens either through `ProfileDialogListener`, after the user
 * confirms, or directly in the fallback branch. That branch always ends with `loadMyFamilyState`.
 */
package app.family.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.region.coroutine.ProfileDialogListener
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Handles one option in a member action sheet; action 0 confirms removal, 1 opens the member's
 * profile, 2 (the role row) makes the member an admin or takes that back, any other value removes directly.
 */
class FamilyMemberClickListener(
    private val dialog: BottomSheetDialog,
    private val activity: FamilyMembersActivity,
    private val member: FamilyMemberModel,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
                // A blank or whitespace-only nickname, such as "  ", falls back to the app name,
                // so the message never shows an empty label.
                val memberLabel = member.nickName.trim().ifBlank { activity.getString(R.string.app_name) }
                // The negative button only dismisses. The positive button hands the member to
                // `ProfileDialogListener` with code 1, so nothing is removed until the user
                // confirms.
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.family_remove_member_title))
                    .setMessage(activity.getString(R.string.family_remove_member_message, memberLabel))
                    .setNegativeButton(activity.getString(R.string.family_clean_data_cancel), DialogInterface.OnClickListener { d, _ ->
                        d.dismiss()
                    })
                    .setPositiveButton(activity.getString(R.string.profile_confirm), ProfileDialogListener(activity, member, 1))
                    .show()
            }
            1 -> {
                dialog.dismiss()
                val intent = Intent(activity, UserHomeActivity::class.java)
                // The profile screen gets only the member's user id, under the "extra_user_id"
                // key.
                intent.putExtra("extra_user_id", member.userId)
                activity.startActivity(intent)
            }
            2 -> {
                dialog.dismiss()
                // The member and activity are passed to `FamilyStateReloadJob`, which runs as the
                // coroutine body.
                activity.lifecycleScope.launch(block = FamilyStateReloadJob(activity, member))
            }
            else -> {
                dialog.dismiss()
                activity.lifecycleScope.launch {
                    runCatching {
                        activity.viewModel.kickMember(activity.familyId, member.userId)
                        // If removal throws, the reload is skipped and onFailure refreshes
                        // the family state and shows the error.
                        reloadFamilyStateAfterMutation(
                            ui = activity,
                            remoteLoader = {
                                activity.viewModel.api.getFamilyDetail(activity.familyId)
                            }
                        )
                        // This runs after `reloadFamilyStateAfterMutation` as well, so the screen
                        // state is reloaded even on success.
                        activity.loadMyFamilyState()
                    }.onFailure {
                        // Cancellation is rethrown so that a cancelled job is not reported as a
                        // network error.
                        if (it is CancellationException) throw it
                        // Any other failure is shown as a network error, whatever its real cause.
                        activity.loadMyFamilyState()
                        Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

}
