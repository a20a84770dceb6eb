/*
 * Loads host status from the API into the shared state, optionally seeding it from the local cache
 * first, then caches the fresh result. If the load fails, a screen that already showed a status
 * keeps it and gets an event. A screen with no status is marked as failed instead.
 */
package app.mirolix

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun MiroLixViewModel.refreshStatusCoroutine(
    forceReload: Boolean,
    previousState: MiroLixUiState
) {
    val flow = stateMutable

    if (!forceReload && previousState.status == null) {
        withContext(Dispatchers.IO) { loadCachedStatus() }
    }

    // Read after the cache load, so a cached status counts and turns a later failure into an event
    // instead of a failed screen.
    val hasStatusBeforeRequest = flow.value.status != null

    flow.update { it.copy(loading = true, loadFailed = false) }

    try {
        val status = repository.api.getMiroLixStatus()

        val progress = if (status.inAgency) fetchByMode(status) else null

        flow.update {
            it.copy(loading = false, loadFailed = false, status = status, progress = progress)
        }

        try {
            withContext(Dispatchers.IO) { MiroLixCacheWriter(status, this@refreshStatusCoroutine, progress).write() }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Fresh status is already in state; a local storage failure does not fail the load.
        }
        return
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // Fall through to shared failure handling below.
    }

    flow.update {
        it.copy(loading = false, loadFailed = !hasStatusBeforeRequest)
    }

    if (hasStatusBeforeRequest) {
        this.eventsMutable.tryEmit(BooleanProvider)
    }
}
