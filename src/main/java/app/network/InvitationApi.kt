/*
 * Declares Retrofit suspend calls for a user's invitation summary, earnings and invitees, each
 * selected by user_id.
 */
package app.network

import com.solvifen.app.core.network.model.InvitationEarningsPageDto
import com.solvifen.app.core.network.model.InvitationInviteesPageDto
import com.solvifen.app.core.network.model.InvitationSummaryDto
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit contract:
 * GET invitation/summary
 * GET invitation/earnings
 * GET invitation/invitees
 */
interface InvitationApi {

    /**
     * The summary needs the caller's timezone offset in minutes passed as tz_offset_minutes.
     */
    @GET("invitation/summary")
    suspend fun getInvitationSummary(
        @Query("user_id") userId: Int,
        @Query("tz_offset_minutes") tzOffsetMinutes: Int
    ): InvitationSummaryDto

    /**
     * Earnings and invitees both page by a timestamp-and-id cursor, and null cursor values are
     * left out of the query.
     */
    @GET("invitation/earnings")
    suspend fun getInvitationEarnings(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?
    ): InvitationEarningsPageDto

    @GET("invitation/invitees")
    suspend fun getInvitees(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
        @Query("cursor_ts") cursorTs: Long?,
        @Query("cursor_id") cursorId: Long?
    ): InvitationInviteesPageDto
}
