package app.withdraw

import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawPinChangeRequestDto
import com.solvifen.app.core.network.model.WithdrawPinResetRequestDto
import kotlinx.coroutines.CoroutineScope

/** Sends a withdraw PIN change request. */
internal suspend fun changeWithdrawPin(
    viewModel: WithdrawViewModel,
    currentPin: String,
    newPin: String,
) {
    // Failures surface as exceptions to the caller; nothing is returned on success.
    viewModel.repository.api.changeWithdrawPin(WithdrawPinChangeRequestDto(currentPin, newPin))
}

/** Sends a withdraw PIN reset request and returns the server's response. */
internal suspend fun resetWithdrawPin(
    viewModel: WithdrawViewModel,
    currentPin: String,
    newPin: String,
) = viewModel.repository.api.resetWithdrawPin(WithdrawPinResetRequestDto(currentPin, newPin))

/** Changes the withdraw PIN from [currentPin] to [newPin]; [callback] gets the outcome, then the security state reloads. */
internal class ChangeWithdrawPinAction(
    private val viewModel: WithdrawViewModel,
    private val callback: (Result<*>) -> Unit,
    private val currentPin: String,
    private val newPin: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(viewModel.runApiCall(R.string.withdraw_set_pin_error) { changeWithdrawPin(viewModel, currentPin, newPin) })
        viewModel.fetchSecurity()
    }
}

/** Sets [newPin] with the reset [code] the server sent (WithdrawHoldUpdater). */
internal class ResetWithdrawPinAction(
    private val viewModel: WithdrawViewModel,
    private val callback: (Result<*>) -> Unit,
    private val code: String,
    private val newPin: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WithdrawHoldUpdater(viewModel, callback, code, newPin)
    }
}
