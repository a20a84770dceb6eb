/*
 * Fetches the earnings summary for the range's start and end epoch seconds and stores it in the
 * view model state; a failed fetch keeps any summary already shown.
 */
package app.mirolix

import app.network.HostEarningsApi
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

internal suspend fun MiroLixStatsViewModel.loadStats(range: HostRange) {
    try {
        val response = (statsRepository.delegate as HostEarningsApi).getHostEarningsSummary(range.startEpochSecond(), range.endEpochSecond(), 50)
        mutableState.update { it.copy(loading = false, failed = false, summary = response) }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so it is never treated as a load failure.
        throw error
    } catch (_: Exception) {
        mutableState.update { it.copy(loading = false, failed = it.summary == null) }
        if (mutableState.value.summary != null) mutableEvents.tryEmit(Unit)
    }
}
