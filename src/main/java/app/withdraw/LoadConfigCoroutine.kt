/*
 * Fetches the withdraw accounts through the view model's repository API and returns the response
 * untyped.
 */
package app.withdraw

import kotlinx.coroutines.CoroutineScope

internal class LoadConfigCoroutine(
    private val viewModel: WithdrawViewModel,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val withdrawRepository = viewModel.repository
        return withdrawRepository.api.getWithdrawAccounts()
    }
}
