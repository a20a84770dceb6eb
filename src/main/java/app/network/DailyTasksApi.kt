package app.network

import com.solvifen.app.feature.dailytasks.data.DailyClaimResponseDto
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Daily tasks API: the day's state (check-in streak, tasks, bonus) and the check-in, task and
 * bonus claims, each dated in the user's time zone [tz].
 */
interface DailyTasksApi {

    /**
     * Get the daily tasks state
     */
    @GET("daily-tasks/state")
    suspend fun fetch(@Query("tz") tz: String): DailyTasksStateDto

    /**
     * Claim today's check-in
     */
    @POST("daily-tasks/checkin/claim")
    suspend fun claimCheckin(@Query("tz") tz: String): DailyClaimResponseDto

    /**
     * Claim a finished task's reward
     */
    @POST("daily-tasks/tasks/{task_id}/claim")
    suspend fun claimTask(@Path("task_id") taskId: Int, @Query("tz") tz: String): DailyClaimResponseDto

    /**
     * Claim the bonus for finishing the day's tasks
     */
    @POST("daily-tasks/bonus/claim")
    suspend fun claimBonus(@Query("tz") tz: String): DailyClaimResponseDto
}
