package app.withdraw

import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawPinResetDto

/** Resets the withdraw PIN: [pin] is the code the server sent, [pinConfirmation] the new PIN. */
internal suspend fun WithdrawHoldUpdater(
    viewModel: WithdrawViewModel,
    onResult: (Result<*>) -> Unit,
    pin: String,
    pinConfirmation: String
) {
    // Sends the code and the new PIN under the updating-PIN message string.
    val result = viewModel.runApiCall(R.string.account_updating_pin, { resetWithdrawPin(viewModel, pin, pinConfirmation) })
    if (result.isSuccess) {
        // On success the local state is patched at once: PIN set, lock cleared, and the hold taken
        // from the response.
        viewModel._securityFlow.value = viewModel._securityFlow.value?.copy(
            pinSet = true,
            pinLockedUntil = 0L,
            withdrawHoldUntil = (result.getOrThrow() as WithdrawPinResetDto).withdrawHoldUntil
        )
    }
    // The callback sees the result before the security state is fetched again from the server.
    onResult(result)
    viewModel.fetchSecurity()
}
