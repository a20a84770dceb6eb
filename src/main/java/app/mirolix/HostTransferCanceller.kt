/*
 * Cancels the pending transfer by flagging the UI as cancelling, calling the API, waiting for a
 * reload, then clearing the flag.
 */
package app.mirolix

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

class HostTransferCanceller(private val owner: MiroLixViewModelBase) {
    suspend fun cancel() {
        val repository = owner.repository
        val uiState = owner.uiState
        uiState.update { it.copy(cancelling = true) }
        try {
            // A failed cancel is signalled; the data is reloaded either way.
            try { repository.api.cancelMiroLixTransfer() } catch (e: CancellationException) { throw e } catch (e: Exception) { owner.rangeState.emit(Unit) }
            owner.reload().join()
        } finally {
            // This runs in finally, so the flag clears even if the reload throws or the coroutine
            // is cancelled.
            uiState.update { it.copy(cancelling = false) }
        }
    }
}
