/*
 * Handles the result of a code submission on PinResetFragment, with the branch picked by the mode
 * given at construction. In mode 0 a success is read as a WithdrawPinResetDto and shown as a
 * dialog with the next allowed withdrawal time, and in any other mode a success resumes a pending
 * action or shows a done dialog. Failures are sorted by the code that ImageLoader.extractErrorCode
 * takes from the throwable, and each one sets an entry step and shows an error. Nothing is done
 * once the fragment's binding has been cleared.
 */
package app.withdraw

import app.chat.message.ChatActionFunction
import com.solvifen.app.core.network.model.WithdrawPinResetDto
import java.text.DateFormat
import java.util.Date

internal class CodeSubmitCallback(private val ui: PinResetFragment, private val step: String, private val mode: Int) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        // A null binding means the views are gone, so the whole result is dropped, including the
        // busy reset below.
        if (ui._binding == null) {
            return
        }
        // The busy state is cleared before branching, so it ends for both success and failure in
        // every mode.
        ui.setBusy(false)
        when (mode) {
            0 -> {
                result.onSuccess {
                    val res = it as WithdrawPinResetDto
                    ui.lockUntilMillis = 0L
                    // withdrawHoldUntil is read as epoch seconds and multiplied by 1000 for Date,
                    // so 1_700_000_000 becomes 1_700_000_000_000 ms. A value of zero or less uses
                    // the message that has no time in it.
                    val until = res.withdrawHoldUntil
                    val nextAllowed =
                        if (until > 0L) {
                            val text =
                                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtil.getAppLocale(ui.requireContext()))
                                    .format(Date(until * 1000L))
                            ui.getString(2131890619, text)
                        } else {
                            ui.getString(2131890620)
                        }
                    // An account reset gets its own button text and a ChatActionFunction carrying
                    // step. Every other reason gets a NavigateAction.
                    val accountReset = ui.getReason() == PinReason.ACCOUNT
                    ui.showActionDialog(
                        ui.getString(2131890621),
                        nextAllowed,
                        ui.getString(if (accountReset) 2131886600 else 2131890635),
                        if (accountReset) {
                            ChatActionFunction(ui, 11, step)
                        } else {
                            NavigateAction(ui, 3)
                        },
                        100,
                    )
                }
                result.onFailure {
                    val message = it.message.orEmpty()
                    // CODE_INVALID goes back to code entry with a plain error. RESET_LOCKED shows
                    // only a dialog, and PHONE_NOT_BOUND shows the default message. Any other code
                    // goes back to NEW entry and shakes.
                    when (ImageLoader.extractErrorCode(it)) {
                        "CODE_INVALID" -> {
                            ui.setStep(CodeEntryMode.CODE)
                            ui.showError(message)
                        }

                        "RESET_LOCKED" -> ui.showActionDialog(ui.getString(2131890622), message, null, null, 120)
                        "PHONE_NOT_BOUND" -> ui.showDefaultMessage()
                        else -> {
                            ui.setStep(CodeEntryMode.NEW)
                            ui.showErrorWithShake(message, true)
                        }
                    }
                }
            }

            else -> {
                result.onSuccess {
                    // A pending action takes priority over the completion dialog.
                    if (ui.hasPendingAction()) {
                        ui.resumePendingAction(step)
                    } else {
                        ui.showActionDialog(ui.getString(2131890632), ui.getString(2131890631), null, null, 124)
                    }
                }
                result.onFailure {
                    val message = it.message.orEmpty()
                    // Only PIN_ALREADY_SET goes back to CURRENT entry without the shake flag.
                    // Every other failure restarts at NEW.
                    if (ImageLoader.extractErrorCode(it) == "PIN_ALREADY_SET") {
                        ui.setStep(CodeEntryMode.CURRENT)
                        ui.showErrorWithShake(message, false)
                    } else {
                        ui.setStep(CodeEntryMode.NEW)
                        ui.showErrorWithShake(message, true)
                    }
                }
            }
        }
    }
}
