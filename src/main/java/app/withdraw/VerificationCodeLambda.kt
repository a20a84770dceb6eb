package app.withdraw

import androidx.lifecycle.viewModelScope
import com.solvifen.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The short delay lets the last typed digit land in the buffer before it is read.
 */
private suspend fun PinResetFragment.verifyCode(digits: Int) {
    delay(120L)
    val buffer = codeBuffer
    // Only a buffer that is full for the given digit count and meets its minimum length is
    // checked; anything else returns silently.
    val code = buffer.payload.toString().takeIf { digits == buffer.length && buffer.hasMinLength() } ?: return
    // A missing request or a submission already in flight drops the input, so one code is never
    // sent twice.
    if (pendingRequest == null || submitting) return
    when (mode) {
        CodeSubmitMode.CURRENT -> {
            if (canRetry()) {
                submitCode(code)
            } else if (allowNewRequest) {
                setBusy(true)
                val vm = viewModel()
                vm.viewModelScope.launch(
                    block = VerifyWithdrawSecurityAction(vm, WithdrawPinResultHandler(this, 2), code),
                )
            } else {
                // With no retry and no new request allowed, the entered code is kept as the
                // current one and the flow moves on to choosing a new code.
                setMode(CodeSubmitMode.NEW)
                firstCode = code
                startVerification()
            }
        }
        CodeSubmitMode.NEW -> {
            when (classify(code)) {
                CodeCheckResult.NOT_SIX_DIGITS -> showMessage(getString(R.string.profile_form_verification_invalid), true)
                CodeCheckResult.TOO_SIMPLE -> showMessage(getString(R.string.withdraw_pin_error_repeated), true)
                null -> {
                    setMode(CodeSubmitMode.REPEAT)
                    lastCode = code
                }
            }
        }
        CodeSubmitMode.REPEAT -> {
            // A confirmation that differs from the new code sends the user back to enter a new
            // code again.
            if (code != lastCode) {
                setMode(CodeSubmitMode.NEW)
                showMessage(getString(2131890597), true)
                return
            }
            setBusy(true)
            val current = firstCode
            val token = resetToken
            // The token reset takes precedence; otherwise a stored current code means a change,
            // and neither means setting a first code.
            if (resetByToken && token != null) {
                val vm = viewModel()
                vm.viewModelScope.launch(
                    block = ResetWithdrawPinAction(vm, PinSetResultHandler(this, code, 0), token, code),
                )
            } else if (current != null) {
                val vm = viewModel()
                vm.viewModelScope.launch(
                    block = ChangeWithdrawPinAction(vm, WithdrawPinResultHandler(this, 1), current, code),
                )
            } else {
                val vm = viewModel()
                vm.viewModelScope.launch(
                    block = SetWithdrawPinAction(vm, PinSetResultHandler(this, code, 1), code),
                )
            }
        }
        // Input arriving while submitting or retrying is ignored.
        CodeSubmitMode.SUBMITTING, CodeSubmitMode.RETRYING -> Unit
    }
}

// Rejects codes that are not six digits or whose consecutive digits all repeat or step by one.
private fun classify(code: String): CodeCheckResult? {
    // Any length other than six or any non-digit character fails here, before the pattern check.
    if (code.length != 6 || !code.all { it in '0'..'9' }) return CodeCheckResult.NOT_SIX_DIGITS
    // Differences between neighbouring digits, e.g. "123456" gives {1}, "111111" gives {0},
    // "654321" gives {-1}.
    val steps = code.zipWithNext { previous, next -> next - previous }.toSet()
    return if (steps == setOf(0) || steps == setOf(1) || steps == setOf(-1)) CodeCheckResult.TOO_SIMPLE else null
}
