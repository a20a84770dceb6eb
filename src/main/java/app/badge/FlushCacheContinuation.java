/*
 * Holds the paused state of RewardBadgeUpdater.refreshUnseenCount: the value it is resumed with,
 * its state label and a saved long in time.
 */
package app.badge;

import app.input.validation.RateLimiter;

public final class FlushCacheContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public long time;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention.
        this.label |= Integer.MIN_VALUE;

        RateLimiter limiter = RewardBadgeUpdater.fetchTimeout;
        return RewardBadgeUpdater.refreshUnseenCount(null, 0L, this);
    }

    public FlushCacheContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }
}
