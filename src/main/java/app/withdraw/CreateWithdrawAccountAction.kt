package app.withdraw

import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto

import kotlinx.coroutines.CoroutineScope

/**
 * Creates a withdraw account, passes the result to the callback, then lets the view model handle
 * any error.
 */
class CreateWithdrawAccountAction internal constructor(
    private val viewModel: WithdrawViewModel,
    private val callback: (Result<Any?>) -> Unit, private val request: WithdrawAccountCreateRequestDto
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.runApiCall(2131886604) { viewModel.repository.createAccount(request) }
        callback(result)
        // The true flag is passed to handleActionResult; the callback has already received the result
        // before this runs.
        viewModel.handleActionResult(result, true)
    }
}
