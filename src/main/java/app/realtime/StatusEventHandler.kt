/*
 * Updates the profile badge counts from a status frame, keeping the tracker's current value for
 * any count the frame leaves null, and starts a delayed rewards refresh when the frame flags one.
 */
package app.realtime

import android.content.Context
import app.badge.ProfileBadgeTracker
import app.badge.ProfileTabBadgeState
import app.badge.RewardBadgeUpdater

/** Applies a profile badge frame; a rewards change refetches the rewards count. */
suspend fun ChatRealtime.handleStatusEvent(context: Context, event: ProfileBadgeCounts) {
    if (event.unseenVisitors != null || event.unseenFans != null) {
        val current = ProfileBadgeTracker.state.value as ProfileTabBadgeState
        // For example, a frame with unseenVisitors 3 and no unseenFans, while the tracker holds 5
        // fans, calls updateBadges(3, 5).
        ProfileBadgeTracker.INSTANCE.updateBadges(
            event.unseenVisitors ?: current.unseenVisitors.toLong(),
            event.unseenFans ?: current.unseenFans.toLong(),
        )
    }
    if (event.rewardsChanged) {
        RewardBadgeUpdater.refreshAfterDelay(context)
    }
}
