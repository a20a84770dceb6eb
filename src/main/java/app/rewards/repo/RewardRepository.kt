/*
 * Wraps the rewards-center API in suspend calls and logs each failure to Analytics, with the
 * elapsed milliseconds and the relevant ids, filter or kind. Calls that fetch or act on a reward
 * log the failure and then rethrow it, so callers still handle errors themselves. The two "mark"
 * calls instead swallow errors and return false. customUpload has no catch, so its errors reach
 * the caller without being logged.
 */
package app.rewards.repo

import android.content.Context
import android.os.SystemClock
import app.network.ApiClient
import app.network.RewardsCenterApi
import app.shake.Analytics
import com.solvifen.app.core.network.model.CustomUploadRequestDto
import com.solvifen.app.core.network.model.CustomUploadResponseDto
import com.solvifen.app.core.network.model.ForwardRewardRequestDto
import com.solvifen.app.core.network.model.ForwardRewardResponseDto
import com.solvifen.app.core.network.model.RewardInboxListResponseDto
import com.solvifen.app.core.network.model.RewardInboxSummaryDto
import com.solvifen.app.core.network.model.RewardOpenedRequestDto
import com.solvifen.app.core.network.model.RewardsMineResponseDto
import com.solvifen.app.core.network.model.UseRewardResponseDto

class RewardRepository(
    context: Context
) {

    /**
     * Built once per repository from the shared ApiClient, and used by every method.
     */
    private val api: RewardsCenterApi =
        ApiClient.get(context).create(
            RewardsCenterApi::class.java
        )

    suspend fun getSummary(): RewardInboxSummaryDto {
        // elapsedRealtime is monotonic, so the logged "ms" is the time until failure even if the
        // wall clock changes; for example, t0 = 1000 and a failure at 1350 logs 350.
        val t0 = SystemClock.elapsedRealtime()
        return try {
            api.getInboxSummary()
        } catch (e: Throwable) {
            Analytics.logError(
                "Repo",
                "getSummary.error",
                e,
                "ms" to (SystemClock.elapsedRealtime() - t0)
            )
            // Rethrowing after logging keeps failures, including coroutine cancellation caught
            // here as Throwable, visible to the caller.
            throw e
        }
    }

    /**
     * Returns true only when the response's ok flag is true; any thrown failure becomes false
     * instead of propagating.
     */
    suspend fun markSeen(): Boolean = try {
        api.markRewardsSeen().ok
    } catch (e: Throwable) {
        Analytics.logError("Repo", "markSeen.error", e)
        false
    }

    suspend fun markOpened(inboxId: Int, rewardKindRaw: String): Boolean = try {
        // The kind string comes first and the inbox id second, matching the request's constructor
        // order.
        api.markRewardOpened(
            RewardOpenedRequestDto(
                rewardKindRaw,
                inboxId
            )
        ).ok
    } catch (e: Throwable) {
        Analytics.logError(
            "Repo",
            "markOpened.error",
            e,
            "kind" to rewardKindRaw,
            "ref_id" to inboxId
        )
        false
    }

    suspend fun listHistory(
        limit: Int,
        cursor: Int?,
        filter: String
    ): RewardInboxListResponseDto {
        val t0 = SystemClock.elapsedRealtime()
        return try {
            // cursor may be null and is passed through unchanged alongside limit and filter.
            api.getInboxHistory(limit, cursor, filter)
        } catch (e: Throwable) {
            Analytics.logError(
                "Repo",
                "listHistory.error",
                e,
                "filter" to filter,
                "ms" to (SystemClock.elapsedRealtime() - t0)
            )
            throw e
        }
    }

    suspend fun forwardReward(
        inboxId: Int,
        targetUserId: Int,
        splashDurationSecs: ArrayList<Int>
    ): ForwardRewardResponseDto {
        val t0 = SystemClock.elapsedRealtime()
        return try {
            // For example, [3, 5] is sent as is, while [3] or an empty list becomes null.
            val dto = ForwardRewardRequestDto(
                targetUserId,
                // A list of one entry or none is not sent
                if (splashDurationSecs.size > 1)
                    splashDurationSecs
                else null
            )
            api.forwardInboxReward(inboxId, dto)
        } catch (e: Throwable) {
            Analytics.logError(
                "Repo",
                "forwardReward.error",
                e,
                "inbox_id" to inboxId,
                "target_user_id" to targetUserId,
                "ms" to (SystemClock.elapsedRealtime() - t0)
            )
            throw e
        }
    }

    /**
     * A null result from the API is passed straight through; failures are rethrown rather than
     * turned into null.
     */
    suspend fun useReward(inboxId: Int): UseRewardResponseDto? {
        val t0 = SystemClock.elapsedRealtime()
        return try {
            api.useInboxReward(inboxId)
        } catch (e: Throwable) {
            Analytics.logError(
                "Repo",
                "useReward.error",
                e,
                "inbox_id" to inboxId,
                "ms" to (SystemClock.elapsedRealtime() - t0)
            )
            throw e
        }
    }

    suspend fun customUpload(
        inboxId: Int,
        imageUrl: String? = null,
        name: String? = null,
        description: String? = null,
        effectType: String? = null,
        splashDurationSecs: String? = null
    ): CustomUploadResponseDto {
        // Every field defaults to null, so callers pass only the ones they set.
        val req = CustomUploadRequestDto(
            imageUrl,
            name,
            description,
            effectType,
            splashDurationSecs
        )
        // Unlike the other fetch calls, a failure here is neither timed nor logged before it
        // propagates.
        return api.uploadCustomReward(inboxId, req)
    }

    suspend fun getMine(): RewardsMineResponseDto {
        val t0 = SystemClock.elapsedRealtime()
        return try {
            // Follows the same time, log and rethrow pattern as getSummary.
            api.getMyRewards()
        } catch (e: Throwable) {
            Analytics.logError(
                "Repo",
                "getMine.error",
                e,
                "ms" to (SystemClock.elapsedRealtime() - t0)
            )
            throw e
        }
    }
}
