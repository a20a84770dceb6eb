/*
 * Loads the user's daily-tasks state: first a cached copy from disk if memory holds none, then a
 * network fetch applied through DailyTasksManager.applyDailyTasks. A failed fetch ends the loading
 * flag and marks failure only when no state, cached or earlier, is present.
 */
package app.dailytasks

import android.content.Context
import app.dailytasks.api.fetchDailyTasks
import app.util.ObjectPool
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDailyState(appContext: Context, userId: Int) {
    // Cache first — never clobber a state already in memory.
    if (DailyTasksManager.stateFlow.value.state == null) {
        val pool = ObjectPool(appContext)
        val nowSec = System.currentTimeMillis() / 1000
        val cached = withContext(Dispatchers.IO) {
            fetchDailyTasks(pool, userId, nowSec)
        }
        // Rechecked after the IO wait, since another load or a user switch may have changed the
        // state meanwhile.
        if (cached != null
            && DailyTasksManager.stateFlow.value.state == null
            && DailyTasksManager.stateFlow.value.userId == userId
        ) {
            DailyTasksManager.stateFlow.value =
                DailyTasksManager.stateFlow.value.copy(state = cached)
        }
    }

    DailyTasksManager.stateFlow.value = DailyTasksManager.stateFlow.value.copy(loading = true)
    try {
        val apiService = DailyTasksManager.apiService
        val token = apiService.tokenProvider()
        val response = apiService.fetcher.fetch(token)
        DailyTasksManager.applyDailyTasks(appContext, userId, response)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // With a cached state already shown, a failed fetch keeps it on screen rather than
        // flagging failure.
        DailyTasksManager.stateFlow.value = DailyTasksManager.stateFlow.value.copy(
            loading = false,
            failed = DailyTasksManager.stateFlow.value.state == null
        )
    }
}
