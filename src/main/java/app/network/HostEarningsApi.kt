/*
 * Declares two Retrofit suspend calls for host earnings. One is a summary over a from_ts to to_ts
 * window with a top count. The other is a list whose optional bounds and cursor_ts and cursor_id
 * pair are left out of the URL when null.
 */
package app.network

import com.solvifen.app.core.network.model.HostEarningsResponseDto
import com.solvifen.app.core.network.model.HostEarningsSummaryDto
import retrofit2.http.GET
import retrofit2.http.Query

interface HostEarningsApi {

    @GET("host-center/earnings/summary")
    suspend fun getHostEarningsSummary(
        @Query("from_ts") fromTs: Long,
        @Query("to_ts") toTs: Long,
        @Query("top") top: Int,
    ): HostEarningsSummaryDto

    @GET("host-center/earnings")
    suspend fun getHostEarnings(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Long?,
        @Query("to_ts") toTs: Long?,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?,
    ): HostEarningsResponseDto
}
