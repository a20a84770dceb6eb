package chat.paidmessage

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Closing the charge dialog without confirming holds the message back. */
class ConfirmDismissListener(val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (continuation.isActive) continuation.resume(false)
    }
}
