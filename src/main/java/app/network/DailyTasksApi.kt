package app.network

import com.solvifen.app.feature.dailytasks.data.DailyClaimResponseDto
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Daily tasks API: the day's state (check-in streak, tasks, bonus) and the check-in claim, both
 * dated in the user's time zone [tz].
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
}
