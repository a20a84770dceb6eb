/*
 * Refreshes the rank badge score after a delay, keeping fetches at least eight seconds apart
 * through the controller's lastFetchMillis; it skips fetching when minScore is given and the
 * pushed score already reaches it. Within one period key the displayed score only rises.
 */
package app.lantaren.rank

import android.os.SystemClock
import app.format.formatScore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class RankScoreUpdateCoroutine(
    private val controller: RoomRankBadgeController,
    private val delayMs: Long,
    private val minScore: Long?,
    private val periodKey: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val nowMs = SystemClock.elapsedRealtime()
        // Example: a last fetch 3,000 ms ago gives 5,000 ms; 9,000 ms ago gives 0.
        val waitMs = if (controller.lastFetchMillis > 0L) {
            (8_000L - (nowMs - controller.lastFetchMillis)).coerceAtLeast(0L)
        } else {
            0L
        }
        delay(maxOf(delayMs, waitMs))
        minScore?.let { bar ->
            if (controller.scoreState.pushedScore >= bar) return
        }

        try {
            // Stamped before the request, so a failed fetch still counts toward the spacing.
            controller.lastFetchMillis = SystemClock.elapsedRealtime()
            val summary = withContext(Dispatchers.IO) { FetchRankCoroutine(controller, periodKey).invoke(this) }
            val state = controller.scoreState
            val totalScore = summary.total_score
            // A different key starts over with a fresh state.
            if (periodKey != state.periodKey) {
                state.periodKey = periodKey
                state.displayedScore = -1L
                state.pushedScore = Long.MIN_VALUE
            }
            var shownScore: Long? = null
            val displayed = state.displayedScore
            // -1 marks no score shown yet, so the first total is always displayed.
            if (displayed == -1L || totalScore > displayed) {
                state.displayedScore = totalScore
                shownScore = totalScore
            }
            shownScore?.let { controller.scoreView?.text = formatScore(it) }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops; other failures leave the view
            // unchanged.
            if (e is CancellationException) throw e
        }
    }
}
