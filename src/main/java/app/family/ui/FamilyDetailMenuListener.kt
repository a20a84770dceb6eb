/*
 * Handles taps in a family detail bottom sheet, where each listener instance is bound to one menu
 * action by an integer fixed at construction. Every branch dismisses the sheet first. It then
 * either starts another family screen or builds a confirmation dialog for dissolving or quitting
 * the family. When starting a screen, it passes the activity's family id where the target takes
 * one and routes the result through one of the activity's launchers.
 */
package app.family.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import app.chat2.DispatchClickListener
import app.dialog.AlertDialogBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.vip.center.VipDialogDismissListener
import app.ui.binding.ButtonRowBinding
import app.window.WindowFlags
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.family.ui.FamilyEarningsActivity
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity

class FamilyDetailMenuListener(
    private val dialog: BottomSheetDialog,
    private val activity: FamilyDetailActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = activity
        val sheet = dialog
        when (action) {
            0 -> {
                sheet.dismiss()
                val familyId = activity.familyId
                val intent = Intent(context, EditFamilyInfoActivity::class.java)
                intent.putExtra("family_id", familyId)
                // Launched through the activity's join launcher, so the result goes to whatever
                // callback that launcher was registered with.
                activity.joinResultLauncher.launch(intent, null)
            }
            1 -> {
                sheet.dismiss()
                val familyId = activity.familyId
                val intent = Intent(context, FamilyRequestsActivity::class.java)
                intent.putExtra("family_id", familyId)
                // The requests screen reports back through the leave launcher, not the join
                // launcher used for editing.
                activity.leaveResultLauncher.launch(intent, null)
            }
            2 -> {
                sheet.dismiss()
                // Earnings opens with a plain start and no family id extra, so no result comes
                // back through a launcher.
                context.startActivity(Intent(context, FamilyEarningsActivity::class.java))
            }
            3 -> {
                sheet.dismiss()
                // Dissolving uses a custom view: the row binding is inflated, relabelled and
                // restyled with a danger-styled confirm button before it becomes the dialog
                // content.
                val binding = ButtonRowBinding.inflate(context.getLayoutInflater())
                binding.titleView.setText(R.string.family_detail_dissolve_title)
                binding.messageView.setText(R.string.family_detail_dissolve_message)
                binding.cancelButton.setText(R.string.cancel)
                binding.confirmButton.setText(R.string.family_detail_dissolve_confirm)
                binding.confirmButton.setBackground(context.getDrawable(R.drawable.bg_confirm_dialog_button_confirm_danger))
                binding.confirmButton.setTextColor(Color.WHITE)
                binding.cancelButton.setBackground(context.getDrawable(R.drawable.bg_confirm_dialog_button_cancel))
                binding.cancelButton.setTextColor(Color.parseColor("#111111"))
                val alertDialog = AlertDialogBuilder(context)
                    .setView(binding.root)
                    .setCancelable(true)
                    .create()
                // Fullscreen flags are applied before show(), and only when the dialog has a
                // window.
                val window = alertDialog.getWindow()
                if (window != null) {
                    WindowFlags.applyFullscreenImmersiveFlags(0, window)
                }
                // Cancel and confirm get listeners selected by the codes 16 and 15; the confirm
                // listener also receives the activity.
                binding.cancelButton.setOnClickListener(VipDialogDismissListener(alertDialog, 16))
                binding.confirmButton.setOnClickListener(DispatchClickListener(alertDialog, 15, context))
                alertDialog.show()
            }
            4 -> {
                // Ownership transfer passes the family id and returns its result through the
                // invite launcher.
                sheet.dismiss()
                val familyId = activity.familyId
                val intent = Intent(context, TransferOwnershipActivity::class.java)
                intent.putExtra("family_id", familyId)
                activity.inviteResultLauncher.launch(intent, null)
            }
            else -> {
                // Any action value outside 0 to 4 lands here and shows a standard
                // title-and-message dialog for quitting. Both of its buttons use listeners
                // selected by the code 2, and the positive one also receives the activity.
                sheet.dismiss()
                AlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.family_detail_quit_title))
                    .setMessage(context.getString(R.string.family_detail_quit_message))
                    .setNegativeButton(context.getString(R.string.cancel), CardRow(2))
                    .setPositiveButton(
                        context.getString(R.string.confirm),
                        LantaRenFragment(context, 2)
                    )
                    .show()
            }
        }
    }
}
