/*
 * Runs the reward unseen-count refresh, timed from the stored start timestamp.
 */
package app.badge

import android.content.Context

internal class RewardInboxPoller(private val ts: Long, private val context: Context) {
    suspend operator fun invoke() = RewardBadgeUpdater.refreshUnseenCount(context, ts)
}
