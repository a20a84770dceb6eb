/*
 * Handles the dialog's buttons. Type 0 calls d0, and any other type collects six digits from the
 * boxes. Those digits are either submitted as a join through the room service or handed straight
 * to the listener. A join sets submitting before it starts and clears it on failure, so repeat
 * clicks are ignored while the request runs.
 */
package app.joincode

import android.view.View
import androidx.lifecycle.lifecycleScope
import android.widget.Toast
import app.cybeza.RoomJoinHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class PasswordDialogClickListener(private val type: Int, private val dialog: CodeEntryDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> dialog.d0(false, false, false)
            else -> {
                if (dialog.submitting || dialog.locked) return
                // Digits of any script are normalised to ASCII '0'..'9'; everything else is dropped.
                val digits = dialog.digitFields.joinToString(separator = "") { it.text.toString() }
                    .mapNotNull { ch -> Character.getNumericValue(ch).takeIf { it in 0..9 }?.let { '0' + it } }
                    .joinToString(separator = "")
                // Length is checked after filtering. For example, "12a3456" passes as "123456",
                // while "12345" shows a toast and leaves the dialog unchanged.
                if (digits.length != 6) {
                    Toast.makeText(
                        dialog.W(), 2131890094, Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The property is copied to a local so the null check below still holds inside the
                // coroutine.
                val service = dialog.roomService
                if (dialog.mode == DialogMode.JOIN && service != null) {
                    // This must be set before launching, because the check at the top of this
                    // branch reads it to drop clicks that arrive during the request.
                    dialog.setSubmitting(true)
                    dialog.u().lifecycleScope.launch {
                        try {
                            service.tryJoin(digits)
                            // Success acts only if x() still returns true once the call returns.
                            // The listener is read before c0() runs, and that captured reference
                            // is then given the digits.
                            if (dialog.x()) {
                                val listener = dialog.listener
                                dialog.c0()
                                listener?.onCodeEntered(digits)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: retrofit2.HttpException) {
                            if (dialog.x()) {
                                dialog.setSubmitting(false)
                                // HTTP errors are mapped to a room error and passed to handleState
                                // with true. RoomLoadCoroutine passes false for the same kind of
                                // error.
                                CodeEntryDialog.handleState(dialog, RoomJoinHelper.toRoomError(e), true)
                            }
                        } catch (e: Exception) {
                            if (dialog.x()) {
                                dialog.setSubmitting(false)
                                val message = dialog.s(2131889912)
                                dialog.showStatus(message)
                            }
                        }
                    }
                } else {
                    dialog.listener?.onCodeEntered(digits)
                    dialog.d0(false, false, false)
                }
            }
        }
    }
}
