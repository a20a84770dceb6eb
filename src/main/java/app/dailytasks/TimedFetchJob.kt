/*
 * Dispatches on the first argument as an Int selector and passes the second on as an Int: 0
 * fetches status, 1 builds a UiRunnable on the IO dispatcher, and any other value requests the
 * entertainment state.
 */
package app.dailytasks

import android.os.SystemClock
import app.chat2.UiRunnable
import app.network.ApiClient
import app.realtime.ChatRealtime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun timedFetch(vararg timedAwaitParams: Any): Any {
    return when (timedAwaitParams[0] as Int) {
        0 -> DailyTasksManager.apiService.fetchStatus(timedAwaitParams[1] as Int)
        1 -> {
            val backoffMs = ChatRealtime.lastSeenAt
            val currentTimeMs = SystemClock.elapsedRealtime()
            val sleepResult = withContext(Dispatchers.IO) {
                UiRunnable(currentTimeMs, backoffMs, timedAwaitParams[1] as Int)
            }
            sleepResult
        }

        else -> ApiClient.getLantaRenApi().getEntertainmentState(timedAwaitParams[1] as Int)
    }
}
