/*
 * Process-wide channel for follow and unfollow events. publishFollowChange drops non-positive ids,
 * empties the profile cache, then emits a FollowChange that collectors of changeFlowShared
 * receive.
 */
package app.badge;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class FollowEvents {
    public static final MutableSharedFlow changeFlow;
    public static final SharedFlow changeFlowShared;

    static {
        // With no replay, collectors that start later miss earlier changes; up to 16 events can
        // wait for slow collectors.
        MutableSharedFlow flow = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.SUSPEND);
        changeFlow = flow;
        // The same flow object, exposed under the read-only SharedFlow type.
        changeFlowShared = changeFlow;
    }

    public static void publishFollowChange(int targetUserId, boolean isFollowing) {
        if (targetUserId <= 0) {
            return;
        }
        // Profiles held in memory show the old follow counts, so they are read again.
        ProfileRepository.Companion.clear();
        // tryEmit does not suspend and its result is ignored, so an event that finds all 16 buffer
        // slots full is not delivered.
        changeFlow.tryEmit(new FollowChange(targetUserId, isFollowing));
    }
}
