package app.dailytasks

import android.content.SharedPreferences
import androidx.core.content.edit
import app.cache.disk.BusyGate
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto

/**
 * Records the state's local_date under a key per day, so each day keeps its own entry.
 */
internal suspend fun saveShownState(
    prefs: SharedPreferences,
    busyFlag: BusyGate,
    day: Int,
    state: DailyTasksStateDto,
) {
    prefs.edit {
        putString("shown_$day", state.local_date)
    }
}
