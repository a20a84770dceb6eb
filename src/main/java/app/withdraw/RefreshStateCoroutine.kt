/*
 * Coroutine body that only reloads the view model's security state.
 */
package app.withdraw

import kotlinx.coroutines.CoroutineScope

internal class RefreshStateCoroutine(
    private val viewModel: WithdrawViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.fetchSecurity()
    }
}
