/*
 * Declares Retrofit suspend calls for the system inbox: a summary, a page of items and a
 * mark-all-read POST. Every call takes an include and an exclude event-key prefix, so given the
 * same pair, all three act on the same filtered set of events.
 */
package app.network

import com.solvifen.app.core.network.model.MarkReadResponseDto
import com.solvifen.app.core.network.model.SystemNotificationsListResponseDto
import com.solvifen.app.core.network.model.SystemNotificationsSummaryResponseDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SystemNotificationsApi {

    @GET("inbox/system/summary")
    suspend fun getSystemNotificationsSummary(
        @Query("event_key_prefix") eventKeyPrefix: String,
        @Query("exclude_event_key_prefix") excludeEventKeyPrefix: String,
    ): SystemNotificationsSummaryResponseDto

    /**
     * Items are paged with limit and before_id, and a null beforeId is left out of the query.
     */
    @GET("inbox/system/items")
    suspend fun getSystemNotificationItems(
        @Query("limit") limit: Int,
        @Query("before_id") beforeId: Long?,
        @Query("event_key_prefix") eventKeyPrefix: String,
        @Query("exclude_event_key_prefix") excludeEventKeyPrefix: String,
    ): SystemNotificationsListResponseDto

    /**
     * Read-all sends its prefix filters as query parameters rather than as a request body.
     */
    @POST("inbox/system/read-all")
    suspend fun markAllSystemNotificationsRead(
        @Query("event_key_prefix") eventKeyPrefix: String,
        @Query("exclude_event_key_prefix") excludeEventKeyPrefix: String,
    ): MarkReadResponseDto
}
