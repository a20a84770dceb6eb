package app.dailytasks

import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto

/**
 * DailyTasksManager's state for the signed-in user [userId]: the last loaded [state] (null until one
 * loads), whether a load runs or failed, the key of the claim in flight ([busy]: "checkin", "bonus" or
 * "task:<id>"), and [countdownSeconds], the server clock's lead over this one when the state came.
 */
data class DailyTasksUiState(
    val userId: Int = 0,
    val state: DailyTasksStateDto? = null,
    val loading: Boolean = false,
    val failed: Boolean = false,
    val busy: String? = null,
    val countdownSeconds: Long = 0L,
)
