package app.dailytasks.api

import com.solvifen.app.feature.dailytasks.data.DailyRewardDto
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto

/** The outcome of one daily-tasks claim, with the state the server sent along when it sent one. */
sealed class ClaimResult

/** The claim went through and granted [rewards]. */
data class ClaimSuccess(val rewards: List<DailyRewardDto>, val state: DailyTasksStateDto?) : ClaimResult()

/** The server refused the claim with the code [error]. */
data class ClaimFailure(val error: String?, val state: DailyTasksStateDto?) : ClaimResult()
