package app.ui.window

import android.content.Context
import androidx.appcompat.app.AlertDialog
import chat.paidmessage.ChargeDialogKind
import com.solvifen.app.R

/**
 * The paid-message charge dialogs: too few diamonds (its button runs [price], the recharge
 * screen), or the cost of one message to confirm (its button runs [price], the confirmation).
 */
object ImageLoader {
    fun showChargeDialog(
        context: Context,
        kind: ChargeDialogKind,
        amount: Int,
        balance: Int,
        price: () -> Any?,
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        when (kind) {
            ChargeDialogKind.Insufficient -> builder
                .setTitle(R.string.insufficient_diamonds_title)
                .setMessage(context.getString(R.string.paid_message_charge_balance, amount, balance))
                .setPositiveButton(R.string.insufficient_diamonds_recharge) { _, _ -> price() }
            ChargeDialogKind.Confirmation -> builder
                .setTitle(R.string.paid_message_confirm_title)
                .setMessage(context.getString(R.string.paid_message_charge_balance, amount, balance))
                .setPositiveButton(R.string.confirm) { _, _ -> price() }
        }
        return builder.setNegativeButton(android.R.string.cancel, null).show()
    }
}
