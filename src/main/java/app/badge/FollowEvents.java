package app.badge;

import cache.AppImageCacheHelpers;
import flow.FlowFactory;
import kotlinx.coroutines.flow.SharedFlow;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide flow of follow changes.
 */
public abstract class FollowEvents {
    public static final SharedFlow changeFlow;
    public static final SharedFlow changeFlowShared;

    static {
        SharedFlow flow = FlowFactory.create(16, 5);
        changeFlow = flow;
        changeFlowShared = changeFlow;
    }

    public static void publishFollowChange(int targetUserId, boolean isFollowing) {
        // Ids of zero or below are ignored and never emitted.
        if (targetUserId <= 0) {
            return;
        }
        ConcurrentHashMap entries = UserStateCache.entries;
        AppImageCacheHelpers.onUserUpdated(targetUserId);
        // tryEmit does not suspend; the result is not checked.
        changeFlow.tryEmit(new FollowChange(targetUserId, isFollowing));
    }
}
