package app.withdraw

import androidx.lifecycle.viewModelScope
import com.solvifen.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The PIN sheet's keypad handler: [digits] is the buffer's length after the key that started it.
 * The short delay lets the last typed digit land in the buffer before it is read.
 */
internal suspend fun PinResetFragment.verifyCode(digits: Int) {
    delay(120L)
    val buffer = digitBuffer
    // Only a buffer that is full for the given digit count and meets its minimum length is
    // checked; anything else returns silently.
    val code = buffer.payload.toString().takeIf { digits == buffer.length && buffer.hasMinLength() } ?: return
    // A sheet that could not start, or a request already in flight, drops the input, so one code
    // is never sent twice.
    if (pendingInit || isBusy) return
    when (step) {
        CodeEntryMode.CURRENT -> {
            // The withdraw flow hands the PIN to its handler; the manage flow removes the PIN
            // (after the reset button) or goes on to change it.
            if (isWithdrawFlow) {
                submitPin(code)
            } else if (hasCurrentPin) {
                setBusy(true)
                val vm = viewModel
                vm.viewModelScope.launch(
                    block = VerifyWithdrawSecurityAction(vm, WithdrawPinResultHandler(this, 2), code),
                )
            } else {
                // Otherwise the entered code is kept as the current one and the flow moves on to
                // choosing a new code.
                setStep(CodeEntryMode.NEW)
                currentCode = code
                updateUi()
            }
        }
        CodeEntryMode.NEW -> {
            when (classify(code)) {
                CodeCheckResult.NOT_SIX_DIGITS -> showErrorWithShake(getString(R.string.profile_form_verification_invalid), true)
                CodeCheckResult.TOO_SIMPLE -> showErrorWithShake(getString(R.string.withdraw_pin_error_repeated), true)
                null -> {
                    setStep(CodeEntryMode.REPEAT)
                    newCode = code
                }
            }
        }
        CodeEntryMode.REPEAT -> {
            // A confirmation that differs from the new code sends the user back to enter a new
            // code again.
            if (code != newCode) {
                setStep(CodeEntryMode.NEW)
                showErrorWithShake(getString(2131890597), true)
                return
            }
            setBusy(true)
            val current = currentCode
            val token = confirmCode
            // The code reset takes precedence; otherwise a stored current code means a change,
            // and neither means setting a first code.
            if (awaitingCode && token != null) {
                val vm = viewModel
                vm.viewModelScope.launch(
                    block = ResetWithdrawPinAction(vm, PinSetResultHandler(this, code, 0), token, code),
                )
            } else if (current != null) {
                val vm = viewModel
                vm.viewModelScope.launch(
                    block = ChangeWithdrawPinAction(vm, WithdrawPinResultHandler(this, 1), current, code),
                )
            } else {
                val vm = viewModel
                vm.viewModelScope.launch(
                    block = PinVerifyCoroutine(vm, PinSetResultHandler(this, code, 1), code),
                )
            }
        }
        // Keys do nothing on the code and message steps.
        CodeEntryMode.CODE, CodeEntryMode.MESSAGE -> Unit
    }
}

/** Why [classify] rejects a new PIN. */
internal enum class CodeCheckResult { NOT_SIX_DIGITS, TOO_SIMPLE }

// Rejects codes that are not six digits or whose consecutive digits all repeat or step by one.
private fun classify(code: String): CodeCheckResult? {
    // Any length other than six or any non-digit character fails here, before the pattern check.
    if (code.length != 6 || !code.all { it in '0'..'9' }) return CodeCheckResult.NOT_SIX_DIGITS
    // Differences between neighbouring digits, e.g. "123456" gives {1}, "111111" gives {0},
    // "654321" gives {-1}.
    val steps = code.zipWithNext { previous, next -> next - previous }.toSet()
    return if (steps == setOf(0) || steps == setOf(1) || steps == setOf(-1)) CodeCheckResult.TOO_SIMPLE else null
}
