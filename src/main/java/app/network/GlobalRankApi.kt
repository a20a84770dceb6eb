/*
 * Fetches the wealth and celebrity leaderboards. Both endpoints take the same window, page and
 * limit query parameters, and both decode into one shared leaderboard DTO.
 */
package app.network

import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import retrofit2.http.GET
import retrofit2.http.Query

internal interface GlobalRankApi {
    @GET("ranking/wealth")
    suspend fun getWealthRanking(
        @Query("window") window: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): GlobalRankLeaderboardDto

    @GET("ranking/celebrities")
    suspend fun getCelebrityRanking(
        @Query("window") window: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): GlobalRankLeaderboardDto
}
