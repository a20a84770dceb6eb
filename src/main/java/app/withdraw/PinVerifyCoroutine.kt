package app.withdraw

import com.solvifen.app.R
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that sets the withdraw PIN [tag] and then reloads the security state, whatever the
 * submit outcome.
 */
internal class PinVerifyCoroutine(
    private val viewModel: WithdrawViewModel,
    private val onResult: (Result<*>) -> Unit,
    private val tag: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        onResult.invoke(viewModel.runApiCall(R.string.financial_withdraw_pin_verify_failed, SetWithdrawPinAction(1, viewModel, tag)))
        // Runs after the callback so the security state is reloaded even when verification failed.
        viewModel.fetchSecurity()
    }
}
