package app.withdraw

import app.util4.ImageLoader
import com.solvifen.app.R

/**
 * The PIN sheet's answer to a PIN change ([kind] 1) or removal (2), both confirmed by the current
 * PIN: success shows the outcome, a refused current PIN is asked for again (a lock with its
 * countdown).
 */
internal class WithdrawPinResultHandler(private val sheet: PinResetFragment, private val kind: Int) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // The answer can arrive after the view is gone; then nothing is touched.
        if (sheet.binding == null) return
        sheet.setBusy(false)
        val error = result.exceptionOrNull()
        if (error == null) {
            sheet.showMessage(
                sheet.getString(R.string.withdraw_pin_saved_title),
                sheet.getString(if (kind == 1) R.string.withdraw_pin_changed_text else R.string.withdraw_pin_removed_text),
                isError = false,
            )
            return
        }
        if (kind == 1) sheet.setStep(CodeEntryMode.CURRENT)
        val state = ImageLoader.toPinError(error)
        if (state is Locked) {
            sheet.showError(state.message, state.secondsLeft, true)
        } else {
            sheet.showErrorWithShake(error.message.orEmpty(), true)
        }
    }
}
