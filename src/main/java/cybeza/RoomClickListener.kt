/*
 * Serves the clickable views of a room profile from one class, with invokeSuspend choosing the
 * action. Code 0 reports the room, 1 calls k0, 2 copies the room id, 3 to 5 open the name, tag and
 * notice editors, 6 and 7 pick a cover, and every other code manages admins. Every edit action,
 * from 3 upwards, does nothing unless the viewer is the owner.
 */
package cybeza

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.layout.segment.AppHelpers
import app.shake.Analytics
import ui.toast.ToastHelper
import com.solvifen.app.R
import app.media.edit.LantaRenTarget
import ui.sheet.DialogShowHelper

class RoomClickListener(private val on: LantaRenFragment, private val invokeSuspend: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (invokeSuspend) {
            0 -> {
                // The report names the owner when its id is known (positive), and otherwise falls
                // back to the viewer's own id.
                val reported = on.ownerUserId.takeIf { it > 0 } ?: on.viewerUserId
                AppHelpers.showReportSheet(on.requireActivity().supportFragmentManager, LantaRenTarget(reported, on.roomId))
            }
            1 -> on.k0()
            2 -> {
                // An id of zero or below means the room is not loaded yet, so there is nothing to
                // copy.
                if (on.roomId <= 0) return
                // If the service is not a ClipboardManager, the click does nothing and shows no
                // toast.
                val cm = on.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
                cm.setPrimaryClip(ClipData.newPlainText("room_id", on.roomId.toString()))
                ToastHelper.showCenteredToast(on.requireContext(), R.string.copied_to_clipboard)
            }
            // The editor is seeded with the identity's title, or with roomTitle while the identity
            // is still null.
            3 -> if (on.isOwner) Analytics.showRoomFieldEditSheet(on.childFragmentManager, on.roomId, on.viewerUserId, EditMode.NAME, on.identity?.title ?: on.roomTitle)
            4 -> if (on.isOwner) {
                val fm = on.childFragmentManager
                val currentId = on.identity?.classified_id
                // Skipping while state is saved avoids a commit after onSaveInstanceState, and the
                // tag lookup stops a double tap from stacking a second sheet.
                if (!fm.isStateSaved && fm.findFragmentByTag("RoomProfileTagSheet") == null) {
                    val sheet = IdentityPickerFragment()
                    sheet.arguments = bundleOf(
                        "room_id" to on.roomId,
                        "viewer_user_id" to on.viewerUserId,
                        "current_id" to (currentId ?: 0)
                    )
                    DialogShowHelper.show(sheet, fm, "RoomProfileTagSheet")
                }
            }
            5 -> if (on.isOwner) Analytics.showRoomFieldEditSheet(on.childFragmentManager, on.roomId, on.viewerUserId, EditMode.NOTICE, on.identity?.announcement)
            // The pending and chosen flags are kept by CoverImageCallback, so the gallery cannot
            // reopen during a pick and crop or after a cover has been chosen.
            6, 7 -> if (on.isOwner && !on.coverPending && !on.coverChosen) { on.coverPending = true; on.galleryLauncher.launch("image/*", null) }
            else -> if (on.isOwner) {
                // The cap is 13 admins: with 12 the picker opens, and with 13 only the centred
                // toast is shown.
                if (on.adminsAdapter.adminList().size >= 13) {
                    Toast.makeText(on.requireContext().applicationContext, on.requireContext().getString(R.string.room_user_list_admin_cap_reached, "13"), Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
                } else {
                    val fm = on.childFragmentManager
                    // The current admins' ids go to the picker as an int array.
                    val adminIds = on.adminsAdapter.adminList().map { it.user_id }
                    if (!fm.isStateSaved && fm.findFragmentByTag("RoomProfileAdminPickerSheet") == null) {
                        val sheet = AdminUserListSheet()
                        sheet.arguments = bundleOf(
                            "room_id" to on.roomId,
                            "viewer_user_id" to on.viewerUserId,
                            "owner_user_id" to on.ownerUserId,
                            "admin_ids" to adminIds.toIntArray()
                        )
                        DialogShowHelper.show(sheet, fm, "RoomProfileAdminPickerSheet")
                    }
                }
            }
        }
    }
}
