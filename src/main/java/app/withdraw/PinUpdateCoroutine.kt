package app.withdraw

import com.solvifen.app.core.network.model.WithdrawPinChangeRequestDto
import com.solvifen.app.core.network.model.WithdrawPinResetRequestDto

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
