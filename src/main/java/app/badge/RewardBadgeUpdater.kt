package app.badge

import android.content.Context
import android.os.SystemClock
import app.input.validation.RateLimiter
import app.rewards.repo.RewardRepository
import com.solvifen.app.core.network.model.RewardInboxSummaryDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reward inbox unseen count for the profile badge state. */
object RewardBadgeUpdater {
    /**
     * Shared rate limiters: fetches are limited to one per 10 seconds, while the idle limiter has
     * no interval.
     */
    val fetchTimeout = RateLimiter(10_000L)
    val idleTimeout = RateLimiter(0L)

    /** Fetches the current unseen reward inbox total and updates the tracker. */
    suspend fun refreshUnseenCount(context: Context, startTime: Long) {
        // A failed fetch leaves the badge state unchanged, because only onSuccess updates it.
        runCatching {
            val repo = RewardRepository(context.applicationContext)
            val summary: RewardInboxSummaryDto = repo.getSummary()
            summary.unseen_count
        }.onSuccess { unseen ->
            val current = ProfileBadgeTracker.state.value as ProfileTabBadgeState
            // Reconcile the fetched count with the current one, allowing a 3 s grace period.
            val clampedTotal = ProfileBadgeTracker.clampCount(
                unseen.toLong(),
                current.unseenRewards,
                ProfileBadgeTracker.elapsedSince(ProfileBadgeTracker.lastRewardsRefresh, startTime),
                3_000L,
            )
            // Writes only on a change, so state observers are not notified for an equal count.
            if (current.unseenRewards != clampedTotal) {
                ProfileBadgeTracker.state.value = ProfileTabBadgeState(current.unseenVisitors, current.unseenFans, clampedTotal)
            }
        }
    }

    /**
     * Refreshes the reward inbox unseen count on the IO dispatcher, timed from the moment of the call.
     */
    suspend fun refreshAfterDelay(context: Context) {
        // Time is taken before switching to IO, so dispatch delay counts toward the grace period.
        val startTime = SystemClock.elapsedRealtime()
        withContext(Dispatchers.IO) { RewardInboxRetry(startTime, context).invoke() }
    }
}
