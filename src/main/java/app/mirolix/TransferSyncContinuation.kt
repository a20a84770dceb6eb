/*
 * Refreshes the transfer state from the server status and finds the agency the transfer points to.
 * On success it stores the status and target and clears the loading and failed flags. On failure
 * it keeps earlier data and marks failure only when no status was ever loaded; otherwise it
 * signals statusState.
 */
package app.mirolix

import app.mirolix.data.MiroLixRepository
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal suspend fun MiroLixViewModelBase.syncTransfer(
    repository: MiroLixRepository,
    uiState: MutableStateFlow<HostTransferState>
) {
    try {
        val status: MiroLixStatusDto = repository.api.getMiroLixStatus()
        // A missing or blank transfer code becomes empty, which leaves the target null.
        val code =
            status.transfer?.toCode?.trim().orEmpty()
        // Reuse the already loaded agency when it matches the transfer code.
        val target: MiroLixAgencyDto? = if (code.isEmpty()) null
        else (uiState.value.target?.takeIf { it.agentCode.equals(code, ignoreCase = true) }
            ?: resolveAgency(code))
        uiState.update {
            it.copy(
                loading = false,
                failed = false,
                status = status,
                target = target
            )
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled sync is not recorded as a failure.
        throw e
    } catch (e: Exception) {
        uiState.update {
            // Earlier status and target are kept, and failed is set only when no status has been
            // loaded yet.
            it.copy(
                loading = false,
                failed = it.status == null
            )
        }
        // The signal is sent only when earlier status is still shown after the failure.
        if (uiState.value.status != null) {
            statusState.tryEmit(Unit)
        }
    }
}
