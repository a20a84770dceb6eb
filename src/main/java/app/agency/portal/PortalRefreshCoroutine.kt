/*
 * Asks the repository to create the portal and applies the outcome to the portal view model's
 * state and events.
 */
package app.agency.portal

import agency.FailedResult
import agency.Success

import kotlinx.coroutines.CoroutineScope

internal class PortalRefreshCoroutine(
    private val viewModel: DordeMexPortalViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.repository.createPortal()
        val events = viewModel.portalEvents
        when (result) {
            is Success -> {
                // On success, the state is rebuilt from the returned DTO before
                // AgencyResolveContinuation is emitted.
                viewModel.updateContent { viewModel.toUi(result.data) }
                events.tryEmit(AgencyResolveContinuation)
            }
            is FailedResult -> {
                // On failure, the creating flag is cleared, a PortalFailure is emitted and refresh
                // is called.
                viewModel.updateContent { current -> current.copy(creating = false) }
                events.tryEmit(PortalFailure(result.error))
                viewModel.refresh()
            }
        }
    }
}
