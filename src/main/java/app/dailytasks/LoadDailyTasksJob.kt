/*
 * Passes the given daily-tasks state to syncDailyTasks with an ObjectPool for the app context, on
 * the IO dispatcher.
 */
package app.dailytasks

import android.content.Context
import app.dailytasks.api.syncDailyTasks
import app.util.ObjectPool
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDailyTasks(appContext: Context, userId: Int, state: DailyTasksStateDto) {
    // Failures are swallowed; the sync is best effort.
    runCatching {
        // runCatching also catches cancellation, so this function never throws.
        val pool = ObjectPool(appContext)
        withContext(Dispatchers.IO) {
            syncDailyTasks(pool, userId, state)
        }
    }
}
