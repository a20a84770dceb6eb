/*
 * Fetches fresh progress and stores it in the view-model state. It then writes the current status
 * and that progress to the cache off the calling thread.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class MiroLixStatusRefresher(
    private val viewModel: MiroLixViewModel,
    private val statusDto: MiroLixStatusDto?
) {
    suspend fun refresh() {
        try {
            val statusFlow = viewModel.stateMutable
            val fresh = viewModel.fetchByMode(statusDto)
            statusFlow.update { current -> current.copy(progress = fresh) }
            // The status is read after the update, so the cache pairs the current status with the
            // new progress.
            val statusSnapshot = statusFlow.value.status
            // The IO dispatcher keeps JSON building and preference editing off the caller's
            // thread.
            withContext(Dispatchers.IO) { MiroLixCacheWriter(statusSnapshot, viewModel, fresh).write() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed refresh keeps the current state.
        }
    }
}
