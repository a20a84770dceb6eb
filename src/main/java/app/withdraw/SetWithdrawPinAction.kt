package app.withdraw

import com.solvifen.app.core.network.model.WithdrawPinSetRequestDto

internal class SetWithdrawPinAction(
    private val variant: Int,
    private val viewModel: WithdrawViewModel,
    private val pin: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Variant 0 sends the current PIN to the removal endpoint (VerifyWithdrawSecurityAction
        // marks the PIN unset when it succeeds); any other value sets a new PIN.
        if (variant == 0) {
            viewModel.repository.api.removeWithdrawPin(WithdrawPinSetRequestDto(pin))
        } else {
            viewModel.repository.api.setWithdrawPin(WithdrawPinSetRequestDto(pin))
        }
    }
}
