/*
 * Declares a Retrofit GET that fetches agency rankings filtered by system and period and capped by
 * limit.
 */
package app.network

import com.solvifen.app.core.network.model.AgencyRankResponseDto
import retrofit2.http.GET
import retrofit2.http.Query

interface AgencyRankApi {
    @GET("agency-rank")
    suspend fun getAgencyRank(
        @Query("system") system: String,
        @Query("period") period: String,
        @Query("limit") limit: Int
    ): AgencyRankResponseDto
}
