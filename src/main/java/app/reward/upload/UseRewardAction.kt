package app.reward.upload

import com.solvifen.app.R
import android.app.Application
import app.badge.ProfileRepository
import app.shake.Analytics
import com.solvifen.app.core.network.model.RewardInboxItemDto
import java.io.IOException
import retrofit2.HttpException

/**
 * Uses a reward and reports the outcome as an event, then drops the id from the pending set and refreshes.
 */
internal class UseRewardAction(
    private val viewModel: RewardsViewModel,
    private val reward: RewardInboxItemDto,
    private val route: String
) {
    /**
     * The id is removed from pendingIds in finally on every outcome, including failures and
     * exceptions, so the reward can be used again; the forced refresh then reloads the list.
     */
    suspend fun run() {
        val emit = viewModel.events
        val id = reward.id
        try {
            val response = viewModel.repository.useReward(id)
            // A null response (the repository declares one) counts as a failure without a key.
            if (response?.ok == true) {
                ProfileRepository.clear()
                // tryEmit does not suspend. With extraBufferCapacity 4, an event can be dropped if
                // the buffer is already full.
                emit.tryEmit(
                    UseSucceededEvent(route, reward.goes_to_management),
                )
            } else {
                emit.tryEmit(ToastEvent(ClaimScreenUtils.errorMessage(viewModel.getApplication<Application>(), response?.error_key)))
            }
        } catch (e: HttpException) {
            emit.tryEmit(ToastEvent(viewModel.errorMessage(e.code())))
        } catch (e: IOException) {
            emit.tryEmit(ToastEvent(viewModel.resolveString(
                    R.string.rewards_notify_failed_network)), )
        } catch (e: Exception) {
            Analytics.logException("use_exception", e, arrayOf("inbox_id" to id))
            emit.tryEmit(ToastEvent(viewModel.resolveString(R.string.rewards_notify_failed_unknown)))
        } finally {
            viewModel.pendingIds.remove(id)
            viewModel.refresh(force = true)
        }
    }
}
