/*
 * Rewards center calls: the caller's rewards, seen and opened acknowledgements, an inbox with
 * summary and paged history, actions on a single inbox entry, and uploads for custom reward
 * requests. No user id is passed; inbox entries are addressed by inbox_id and uploads by
 * request_id in the path.
 */
package app.network

import com.solvifen.app.core.network.model.CustomUploadRequestDto
import com.solvifen.app.core.network.model.CustomUploadResponseDto
import com.solvifen.app.core.network.model.ForwardRewardRequestDto
import com.solvifen.app.core.network.model.ForwardRewardResponseDto
import com.solvifen.app.core.network.model.RewardInboxListResponseDto
import com.solvifen.app.core.network.model.RewardInboxSummaryDto
import com.solvifen.app.core.network.model.RewardOpenedRequestDto
import com.solvifen.app.core.network.model.RewardsAckDto
import com.solvifen.app.core.network.model.RewardsMineResponseDto
import com.solvifen.app.core.network.model.UseRewardResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface RewardsCenterApi {
    @GET("rewards-center/mine")
    suspend fun getMyRewards(): RewardsMineResponseDto

    /**
     * Marking rewards seen sends no body and no ids, whereas markRewardOpened names its target in
     * a request body.
     */
    @POST("rewards-center/seen")
    suspend fun markRewardsSeen(): RewardsAckDto

    @POST("rewards-center/opened")
    suspend fun markRewardOpened(
        @Body body: RewardOpenedRequestDto,
    ): RewardsAckDto

    @GET("rewards-center/inbox/summary")
    suspend fun getInboxSummary(): RewardInboxSummaryDto

    /**
     * A null cursor is left out of the query, leaving only limit and filter; filter is non-null
     * and always sent.
     */
    @GET("rewards-center/inbox/history")
    suspend fun getInboxHistory(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: Int?,
        @Query("filter") filter: String,
    ): RewardInboxListResponseDto

    @POST("rewards-center/inbox/{inbox_id}/use")
    suspend fun useInboxReward(
        @Path("inbox_id") inboxId: Int,
    ): UseRewardResponseDto

    /**
     * Forward uses the same inbox_id path as use, but adds a body with the forwarding details.
     */
    @POST("rewards-center/inbox/{inbox_id}/forward")
    suspend fun forwardInboxReward(
        @Path("inbox_id") inboxId: Int,
        @Body body: ForwardRewardRequestDto,
    ): ForwardRewardResponseDto

    @POST("rewards-center/management/custom/{request_id}/upload")
    suspend fun uploadCustomReward(
        @Path("request_id") requestId: Int,
        @Body body: CustomUploadRequestDto,
    ): CustomUploadResponseDto
}
