package app.voice.room2

import android.content.DialogInterface
import app.dialog.CancelableTask

/**
 * Generic SAM-listener adapter: forwards `onCancel(dialog)` to a captured owner's logic. [kind] selects which.
 */
class CancelListenerAdapter(private val target: Any, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                // The dialog is dismissed before battle() runs.
                val c = target as ResultCardController
                c.dismissDialog()
                c.battle()
            }
            else -> (target as CancelableTask).cancel()
        }
    }
}
