/*
 * Process-wide store of the profile tab badge counts, published as a read-only StateFlow of
 * ProfileTabBadgeState. The clear methods set the fans or visitors count to zero and record the
 * clear time using SystemClock.elapsedRealtime. updateBadges merges new visitor and fan counts
 * from elsewhere. For 60 seconds after a clear, a count is not allowed to rise above its current
 * value, so a stale higher count cannot bring back a badge the user just cleared. Nothing in this
 * class changes the rewards count.
 */
package app.badge;

import android.os.SystemClock;

public final class ProfileBadgeTracker {
    /**
     * These timestamps use elapsedRealtime milliseconds; 0 means the badge was never cleared.
     */
    public static volatile long lastFansRefresh;
    public static volatile long lastRewardsRefresh;
    public static volatile long lastVisitorsRefresh;
    public static final ProfileBadgeTracker INSTANCE = new ProfileBadgeTracker();
    public static final kotlinx.coroutines.flow.MutableStateFlow state = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new ProfileTabBadgeState(0, 0, 0));
    public static final kotlinx.coroutines.flow.StateFlow stateFlow = kotlinx.coroutines.flow.FlowKt.asStateFlow(state);

    // Keeps the current count while a fresh server count arrives within the window after the badge was cleared.
    public static int clampCount(long j5, int i, Long l, long j6) {
        // Saturates the long to int range: for example, -5 becomes 0 and 3000000000 becomes
        // Integer.MAX_VALUE.
        int i2 = (int) (j5 < 0 ? 0L : j5 > 2147483647L ? Integer.MAX_VALUE : j5);
        // With current count 2 and new count 5: if the clear was 10000 ms ago, the result is 2; if
        // it was 70000 ms ago, the result is 5. A lower new count, or a null elapsed time, is
        // always taken as given.
        return l != null && i2 > i && l.longValue() < j6 ? i : i2;
    }

    public static void clearFansBadge() {
        // The timestamp is set before the zero check, so clearing an already empty badge still
        // restarts the 60 s hold.
        lastFansRefresh = SystemClock.elapsedRealtime();
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = state;
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) mutableStateFlow.getValue();
        if (profileTabBadgeState.unseenFans == 0) {
            return;
        }
        // Mask 5 keeps visitors and rewards from the old state, so only fans become 0.
        mutableStateFlow.setValue(ProfileTabBadgeState.copy$default(profileTabBadgeState, 0, 0, 0, 5));
    }

    public static void clearVisitorsBadge() {
        lastVisitorsRefresh = SystemClock.elapsedRealtime();
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = state;
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) mutableStateFlow.getValue();
        if (profileTabBadgeState.unseenVisitors == 0) {
            return;
        }
        // Mask 6 keeps fans and rewards, so only visitors become 0.
        mutableStateFlow.setValue(ProfileTabBadgeState.copy$default(profileTabBadgeState, 0, 0, 0, 6));
    }

    public static Long elapsedSince(long j, long j5) {
        // A non-positive timestamp means no clear has been recorded, and the null result turns off
        // the hold in clampCount.
        if (j <= 0) {
            return null;
        }
        return Long.valueOf(j5 - j);
    }

    /**
     * j is the new visitors count and j5 the new fans count; either may be negative or exceed the
     * int range.
     */
    public final void updateBadges(long j, long j5) {
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = state;
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) mutableStateFlow.getValue();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int clampCount = clampCount(j, profileTabBadgeState.unseenVisitors, elapsedSince(lastVisitorsRefresh, elapsedRealtime), 60000L);
        int clampCount2 = clampCount(j5, profileTabBadgeState.unseenFans, elapsedSince(lastFansRefresh, elapsedRealtime), 60000L);
        // No new state is emitted when neither count changes.
        if (profileTabBadgeState.unseenVisitors == clampCount && profileTabBadgeState.unseenFans == clampCount2) {
            return;
        }
        // Mask 4 keeps the old rewards count while visitors and fans take their new values.
        mutableStateFlow.setValue(ProfileTabBadgeState.copy$default(profileTabBadgeState, clampCount, clampCount2, 0, 4));
    }
}
