/*
 * Runs one reward-claim call and reports its outcome as events on DailyTasksManager.timerFlow,
 * applying any state the server returns. Network and other thrown errors become error events,
 * cancellation propagates, and the busy key is cleared whatever happens.
 */
package app.dailytasks

import android.content.Context
import app.dailytasks.api.ClaimFailure
import app.dailytasks.api.ClaimResult
import app.dailytasks.api.ClaimSuccess
import com.solvifen.app.R
import java.io.IOException
import java.util.concurrent.CancellationException

internal suspend fun claimReward(
    apiCall: suspend () -> ClaimResult,
    action: String,
    appContext: Context,
    userId: Int,
) {
    try {
        try {
            val result = apiCall()
            when (result) {
                is ClaimSuccess -> {
                    if (action == "checkin") {
                        DailyTasksManager.timerFlow.tryEmit(CheckinClaimed(result.rewards))
                    } else {
                        // Non-check-in claims report one summed amount; for example, rewards of 10
                        // and 5 emit a total of 15.
                        val total = result.rewards.sumOf { it.amount }
                        DailyTasksManager.timerFlow.tryEmit(RewardTotalEvent(total))
                    }
                    result.state?.let { DailyTasksManager.applyDailyTasks(appContext, userId, it) }
                }

                is ClaimFailure -> {
                    if (result.state != null) {
                        DailyTasksManager.applyDailyTasks(appContext, userId, result.state)
                    } else {
                        // With no state returned, the local copy may be stale, so a sync is
                        // scheduled instead.
                        DailyTasksManager.scheduleSync(appContext)
                    }
                    // No message for an already claimed reward.
                    val messageRes = ErrorMessages.forCode(result.error)
                    if (messageRes != null) {
                        DailyTasksManager.timerFlow.tryEmit(ClaimErrorEvent(messageRes))
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a failed claim.
            throw e
        } catch (_: IOException) {
            DailyTasksManager.timerFlow.tryEmit(ClaimErrorEvent(R.string.daily_tasks_claim_failed_network))
        } catch (_: Exception) {
            DailyTasksManager.timerFlow.tryEmit(
                ClaimErrorEvent(R.string.daily_tasks_claim_failed_generic)
            )
        }
    } finally {
        // Clears busy even after cancellation, so the UI can accept another claim.
        DailyTasksManager.stateFlow.value = DailyTasksManager.stateFlow.value.copy(busy = null)
    }
}
