package chat.paidmessage

import android.app.Dialog

/** When the waiting send is cancelled, its charge dialog is closed. */
class ConfirmCancelHandler(val guard: PaidMessageGuard, val dialog: Dialog) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        dialog.dismiss()
    }
}
