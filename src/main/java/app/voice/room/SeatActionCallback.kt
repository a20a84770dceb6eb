/*
 * Runs the no-argument actions behind the gift sheet's menus, chosen by kind number. Kinds 0 and 1
 * switch the target mode to seats or all and select every listed seat target, and kind 2 collapses
 * the target arrow. Any other kind opens a number-input dialog, and its OK button passes the value
 * to GiftPanelHandler kind 3, which sets the sheet quantity.
 */
package app.voice.room

import com.solvifen.app.R
import android.widget.EditText
import android.widget.TextView
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.ui.dialog.EditTextFocuser
import app.vip.center.ActionClickListener
import app.vip.center.VipDialogDismissListener

/**
 * Gift sheet behavior handlers (lambda/listener callbacks).
 */
internal class SeatActionCallback(
    private val owner: GiftBottomSheet,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                // The mode is set first, and syncSeatSelection runs only after the set has been
                // cleared and refilled, so it sees the complete new selection.
                owner.setTargetMode("seats", keepQuantity = false)
                owner.selectedTargetIds.clear()
                owner.selectedTargetIds.addAll(owner.seatTargetsAdapter.getItemsSnapshot())
                owner.syncSeatSelection()
            }

            1 -> {
                owner.setTargetMode("all", keepQuantity = false)
                owner.selectedTargetIds.clear()
                owner.selectedTargetIds.addAll(owner.seatTargetsAdapter.getItemsSnapshot())
                owner.syncSeatSelection()
            }

            // Used as onDismiss for the target popup in GiftPanelClickListener.
            2 -> owner.updateTargetModeArrow(expanded = false)

            else -> {
                // Skipped when the sheet is not added, since requireContext below needs an
                // attached owner.
                if (owner.isAdded) {
                    val ctx = owner.requireContext()
                    val resultHandler = GiftPanelHandler(owner, 3)
                    val dv = LayoutInflater.from(ctx).inflate(R.layout.dialog_number_input, null, false)
                    val title = dv.findViewById<TextView>(R.id.tvTitle)
                    val field = dv.findViewById<EditText>(R.id.etInput)
                    val cancel = dv.findViewById<TextView>(R.id.btnCancel)
                    val ok = dv.findViewById<TextView>(R.id.btnOk)

                    title.text = ctx.getString(R.string.dialog_custom_number)
                    field.hint = ctx.getString(R.string.dialog_custom_number_hint)

                    val modalDialog = AlertDialog.Builder(ctx)
                        .setView(dv)
                        .create()

                    modalDialog.setOnShowListener(EditTextFocuser(modalDialog, field, ctx))

                    cancel.setOnClickListener(VipDialogDismissListener(modalDialog, 7))

                    ok.setOnClickListener(
                        ActionClickListener(
                            field,
                            modalDialog,
                            resultHandler
                        )
                    )

                    modalDialog.show()
                }
            }
        }
    }
}
