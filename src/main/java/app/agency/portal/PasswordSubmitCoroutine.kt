/*
 * Changes the portal password and reduces the response to one PasswordState: PasswordSaved when
 * the body's ok flag is true, otherwise PasswordFailed with the request error or
 * ServerError(null).
 */
package app.agency.portal

import agency.FailedResult
import agency.ServerError
import agency.Success

import kotlinx.coroutines.CoroutineScope

internal class PasswordSubmitCoroutine(
    private val viewModel: DordeMexPasswordViewModel,
    private val password: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val outcome: PasswordState = when (val response = viewModel.repository.changePortalPassword(password)) {
            is Success -> if (response.data.ok) PasswordSaved else PasswordFailed(ServerError(null))
            is FailedResult -> PasswordFailed(response.error)
        }
        // Loading is cleared before the event is emitted, on both outcomes.
        viewModel.loadingState.value = false
        viewModel.actionEvents.tryEmit(outcome)
    }
}
