/*
 * Starts the state collector and the event collector each time the activity reaches STARTED.
 * repeatOnLifecycle cancels both when the activity stops and launches them again on the next
 * start.
 */
package app.dailytasks.reward

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import kotlinx.coroutines.launch

internal suspend fun DailyTasksActivity.repeatOnStartedJob() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { listenDailyStateJob() }
        launch { listenDailyEventsJob() }
    }
}
