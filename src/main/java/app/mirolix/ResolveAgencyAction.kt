/*
 * Sends a transfer request for one agency's code from the view model's scope. The state is marked
 * as sending throughout, and failures are reported to the lookup controller.
 */
package app.mirolix

import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** Submits the agency's code, then reloads the status and resets the lookup. */
internal class ResolveAgencyAction(
    private val viewModel: MiroLixViewModelBase,
    private val agency: MiroLixAgencyDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            val state = viewModel.uiState
            val controller = viewModel.controller
            state.update { it.copy(sending = true) }
            try {
                viewModel.repository.transferMiroLix(agency.agentCode)
                // Joined so the lookup is reset only after the reload it started has finished.
                viewModel.reload().join()
                controller.reset()
            } catch (e: HttpException) {
                controller.setStatus(viewModel.extractErrorDetail(e) ?: "unknown")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                controller.setStatus("unknown")
            } finally {
                // Runs on success, failure and cancellation alike, so sending does not stay true.
                state.update { it.copy(sending = false) }
            }
        }
    }
}
