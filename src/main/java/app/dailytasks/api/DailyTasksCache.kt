package app.dailytasks.api

import app.util.ObjectPool
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto

private fun stateKey(userId: Int) = "state_$userId"

/**
 * The user's cached state, or null when none is kept, it cannot be read, or its day has ended
 * (its next reset at or before [nowSec]).
 */
internal fun fetchDailyTasks(pool: ObjectPool, userId: Int, nowSec: Long): DailyTasksStateDto? {
    val json = pool.prefs.getString(stateKey(userId), null) ?: return null
    val state = runCatching { pool.stateAdapter.fromJson(json) }.getOrNull() ?: return null
    return if (state.next_reset_at > nowSec) state else null
}

/** Keeps [state] as the user's cached state. */
internal fun syncDailyTasks(pool: ObjectPool, userId: Int, state: DailyTasksStateDto) {
    pool.prefs.edit().putString(stateKey(userId), pool.stateAdapter.toJson(state)).apply()
}
