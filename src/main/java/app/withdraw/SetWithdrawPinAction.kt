package app.withdraw

import com.solvifen.app.core.network.model.WithdrawPinSetRequestDto

internal class SetWithdrawPinAction(
    private val variant: Int,
    private val viewModel: WithdrawViewModel,
    private val pin: String,
) {
    suspend operator fun invoke() {
        // Variant 0 verifies an existing PIN through the holder's target view model; any other
        // value sets a new PIN.
        if (variant == 0) {
            (viewModel.holder.target as WithdrawViewModel).repository.api.verifyPin(WithdrawPinSetRequestDto(pin))
        } else {
            viewModel.repository.api.setWithdrawPin(WithdrawPinSetRequestDto(pin))
        }
    }
}
