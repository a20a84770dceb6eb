package app.badge

import android.content.Context

/** Reward inbox unseen count refresh run by [RewardBadgeUpdater.refreshAfterDelay]. */
internal class RewardInboxRetry(private val ts: Long, private val context: Context) {
    /**
     * Uses the same refresh as the poller; [ts] marks when the retry was requested.
     */
    suspend operator fun invoke() = RewardBadgeUpdater.refreshUnseenCount(context, ts)
}
