/*
 * Fetches the signed-in user's invitation summary and cursor-paged lists of invitees and earnings
 * through a Retrofit API that is built on first use. Every request carries the session's user id.
 */
package app.invitation

import android.content.Context
import app.network.ApiClient
import app.network.InvitationApi
import app.session2.UserSession2
import com.solvifen.app.core.network.model.InvitationEarningsPageDto
import com.solvifen.app.core.network.model.InvitationInviteesPageDto
import com.solvifen.app.core.network.model.InvitationSummaryDto
import java.util.TimeZone

/** The signed-in user's invitation summary and list pages. */
class InvitationRepository(private val context: Context) {
    private val api: InvitationApi by lazy { ApiClient.retrofit(context).create(InvitationApi::class.java) }

    /**
     * With no stored session id, requests go out with user id 0.
     */
    private fun userId(): Int = UserSession2.getUserId(context) ?: 0

    /** The summary, with the device's offset from UTC in minutes so the server counts days locally. */
    suspend fun buildRequestWithOffset(): InvitationSummaryDto {
        // The offset includes daylight saving at this instant; for example UTC+5:30 gives
        // 19,800,000 ms / 60,000 = 330 minutes.
        val offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
        return api.getInvitationSummary(userId(), offsetMinutes)
    }

    suspend fun loadInvitees(limit: Int, cursorCreatedAt: Long?, cursorId: Long?): InvitationInviteesPageDto =
        api.getInvitees(userId(), limit, cursorCreatedAt, cursorId)

    suspend fun loadEarnings(limit: Int, cursorCreatedAt: Long?, cursorId: Long?): InvitationEarningsPageDto =
        api.getInvitationEarnings(userId(), limit, cursorCreatedAt, cursorId)
}
