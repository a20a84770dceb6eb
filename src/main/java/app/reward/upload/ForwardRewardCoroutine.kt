/*
 * Forwards an inbox reward to other users and turns the outcome into one UI event: a success event
 * with a target label, or a toast for a server error key, an HTTP code, a network failure or an
 * unexpected exception. On every path the item leaves pendingIds, and a forced refresh follows
 * unless the coroutine was cancelled.
 */
package app.reward.upload

import android.app.Application
import app.shake.Analytics
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RewardInboxItemDto
import retrofit2.HttpException
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun RewardsViewModel.forwardReward(
    item: RewardInboxItemDto,
    sourceUserId: Int,
    targetUserIds: ArrayList<Int>,
    category: String?,
    rewardTitle: String,
) {
    // Both outcome branches and every caught error emit one event; each path reports without
    // rethrowing, except cancellation, which is rethrown without a refresh.
    var cancelled = false
    try {
        val result = repository.forwardReward(item.id, sourceUserId, targetUserIds)
        if (result.ok) {
            // Prefer the returned nickname, then the given one, then "#<user id>"
            val targetLabel = (result.target_user_nickname ?: category)
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: "#${result.target_user_id ?: sourceUserId}"
            // Example: with a null nickname, a category of "  " trims to empty, so a
            // target_user_id of 42 gives the label "#42".
            events.tryEmit(ForwardSucceeded(rewardTitle, targetLabel, item.goes_to_management))
        } else {
            events.tryEmit(ToastEvent(ClaimScreenUtils.errorMessage(getApplication<Application>(), result.error_key)))
        }
    } catch (error: HttpException) {
        events.tryEmit(ToastEvent(errorMessage(error.code())))
    } catch (_: IOException) {
        events.tryEmit(ToastEvent(resolveString(R.string.err_network)))
    } catch (error: CancellationException) {
        // This catch must stay above the Exception branch, which would otherwise report
        // cancellation as an unexpected error.
        cancelled = true
        throw error
    } catch (error: Exception) {
        Analytics.report(
            "forward_exception",
            error,
            "inbox_id" to item.id,
        )
        events.tryEmit(ToastEvent(resolveString(R.string.err_unexpected)))
    } finally {
        // This runs even on cancellation, so the id never stays pending.
        pendingIds.remove(item.id)
        if (!cancelled) refresh(force = true)
    }
}
