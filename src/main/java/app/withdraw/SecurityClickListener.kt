/*
 * Routes clicks on the PIN reset screen to an action code fixed at construction. The branches
 * close or finish the screen, reset the code step, reapply the current mode, start code entry,
 * confirm a reset through a dialog, run the optional back and complete callbacks, or delete the
 * last entered digit. Every branch reads the fragment's state when the click happens, so the same
 * listener reflects the latest busy, submitting and security values.
 */
package app.withdraw

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import dialogs.DialogActionListener

internal class SecurityClickListener(
    private val screen: PinResetFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val b1 = screen
        when (action) {
            0 -> b1.dismissSheet()
            1 -> b1.finishFlow()
            2 -> b1.resetCodeStep()
            3 -> {
                val c = b1.currentMode()
                if (c != null) {
                    // Reapplies the current mode only when one exists; a null mode leaves the
                    // screen untouched.
                    b1.setMode(c)
                }
            }
            4 -> {
                if (b1.busy) {
                    return
                }
                val state = b1.getViewModel().securityFlow.value
                // Phone binding is requested only when the security state is known and shows no
                // bound phone; a null state falls through to code entry.
                if (state != null && !state.phoneBound) {
                    b1.requestPhoneBinding()
                } else {
                    b1.codeHint = b1.getString(R.string.financial_withdraw_pin_reset_code_hint)
                    // Needs a live view binding, or this throws. The input is cleared before
                    // switching to CODE so the new step starts empty.
                    b1.binding!!.codeInput.setText("")
                    b1.setMode(CodeSubmitMode.CODE)
                    b1.resetCodeStep()
                }
            }
            5 -> {
                if (b1.busy) {
                    return
                }
                AlertDialog.Builder(b1.requireContext())
                    .setTitle(R.string.financial_security_withdraw_pin_reset)
                    .setMessage(R.string.financial_security_pin_reset_confirm)
                    .setPositiveButton(R.string.financial_security_reset, DialogActionListener(b1, 5))
                    .setNegativeButton(R.string.action_cancel, null)
                    .show()
            }
            6 -> {
                val function0 = b1.onBackCallback
                if (function0 != null) {
                    function0.invoke()
                }
            }
            7 -> {
                val function02 = b1.onCompleteCallback
                if (function02 != null) {
                    function02.invoke()
                }
            }
            else -> {
                // Delete the last entered digit
                val clicked = view!!
                // Edits are ignored while an operation or submission is running, and on an empty
                // buffer.
                if (b1.busy || b1.submitting) {
                    return
                }
                val codeEntry = b1.codeEntry
                if (codeEntry.buffer.length == 0) {
                    return
                }
                clicked.performHapticFeedback(3)
                // Any running timer is cancelled before the buffer changes.
                b1.timer?.cancel(null)
                val segmentStart = codeEntry.buffer
                if (segmentStart.length != 0) {
                    segmentStart.deleteCharAt(segmentStart.length - 1)
                    // Each removed digit is counted in deleteCount, and the display is redrawn
                    // afterwards.
                    codeEntry.deleteCount++
                }
                b1.updateCodeDisplay()
            }
        }
    }
}
