package app.withdraw

import com.solvifen.app.R

/**
 * The PIN sheet's answer to a new [pin] being saved, after a reset code ([kind] 0) or as the first
 * PIN (1): success shows the outcome, or in a withdraw flow hands the new PIN on to the action
 * waiting for it; a refusal asks for the new PIN again.
 */
internal class PinSetResultHandler(
    private val sheet: PinResetFragment,
    private val pin: String,
    private val kind: Int,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // The answer can arrive after the view is gone; then nothing is touched.
        if (sheet.binding == null) return
        sheet.setBusy(false)
        val error = result.exceptionOrNull()
        if (error != null) {
            sheet.setStep(CodeEntryMode.NEW)
            sheet.showErrorWithShake(error.message.orEmpty(), true)
        } else if (kind == 1 && sheet.isWithdrawFlow) {
            sheet.submitPin(pin)
        } else {
            sheet.showMessage(
                sheet.getString(R.string.withdraw_pin_saved_title),
                sheet.getString(if (kind == 0) R.string.withdraw_pin_reset_text else R.string.withdraw_pin_set_text),
                isError = false,
            )
        }
    }
}
