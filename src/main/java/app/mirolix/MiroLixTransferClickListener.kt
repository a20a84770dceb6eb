/*
 * Click handler whose action is chosen by kind. Kind 0 closes the activity and kind 1 reloads.
 * Kind 2 opens a bottom sheet confirming a transfer from the current agency to the selected one,
 * and any other value opens a cancel confirmation dialog. The confirm buttons delegate to
 * MiroLixTransferAction kinds 2 and 1, which do the work in the view model.
 */
package app.mirolix

import android.view.LayoutInflater
import android.view.View
import app.ui.binding.HcSheetResolveTransferBinding
import app.ui.binding.ItemRowBinding
import app.ui.window.AgencyRowBinder
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

class MiroLixTransferClickListener(
    private val activity: MiroLixTransferActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.viewModel.reload()
            }
            2 -> {
                val viewModel = activity.viewModel
                // A missing status, source agency or selected target ends the click quietly with
                // no sheet.
                val current = viewModel.uiStateFlow.value.status ?: return
                val sourceAgency = current.agency ?: return
                val targetAgency = viewModel.controller.stateFlow.value.selected ?: return
                // This action rereads the selection when it runs rather than using the
                // targetAgency captured here.
                val onConfirm = MiroLixTransferAction(activity, 2)
                // Checked only after the guards above, so nothing is inflated while a dialog is
                // already visible.
                if (!DialogHelper.canShowDialog(activity)) return
                val sheet = HcSheetResolveTransferBinding.inflate(LayoutInflater.from(activity))
                AgencyRowBinder.bind(
                    sheet.sheetFromAgency,
                    activity.getString(R.string.hcenter_transfer_agency_from),
                    sourceAgency,
                    false
                )
                // The two bind calls differ only in label, agency and the last flag, which is
                // false for the source row and true for the target row.
                AgencyRowBinder.bind(
                    sheet.sheetToAgency,
                    activity.getString(R.string.hcenter_transfer_agency_to),
                    targetAgency,
                    true
                )
                // One row is inflated per text, in this order, and only its text is set.
                listOf(
                    activity.getString(R.string.hcenter_transfer_agency_to_loaded_note),
                    activity.getString(R.string.hcenter_transfer_agency_confirm_line1, targetAgency.name),
                    activity.getString(R.string.hcenter_transfer_agency_confirm_line2, sourceAgency.name),
                    activity.getString(R.string.hcenter_transfer_agency_confirm_line3)
                ).forEach { rowText ->
                    val row = ItemRowBinding.inflate(
                        LayoutInflater.from(activity),
                        sheet.sheetRowsContainer
                    )
                    row.dialogErrorOverlayText.text = rowText
                }
                val dialog = DialogHelper.showBottomSheet(activity, sheet.root)
                sheet.sheetActionButton.setOnClickListener {
                    // Dismissed before the action runs, so the sheet is gone by the time the
                    // transfer launches.
                    dialog.dismiss()
                    onConfirm()
                }
            }
            else -> {
                // Without a current status or its agency, no dialog is shown.
                val current = activity.viewModel.uiStateFlow.value.status ?: return
                val sourceAgency = current.agency ?: return
                // The agency name has its digits localized before it goes into the body text.
                DialogHelper.showInfoDialog(
                    activity = activity,
                    title = activity.getString(R.string.hcenter_transfer_confirm_cancel_title),
                    body = activity.getString(
                        R.string.hcenter_transfer_confirm_cancel_body,
                        sourceAgency.name.localizeDigits()
                    ),
                    actionLabel = activity.getString(R.string.hcenter_transfer_confirm_cancel_action),
                    iconRes = R.drawable.ic_wallet_success,
                    onActionClick = MiroLixTransferAction(activity, 1)
                )
            }
        }
    }
}
