/*
 * Holds the suspended state of RegionCacheManager.clearAfterDelay: a Context in L$0, the region,
 * the label and the last result. On resume invokeSuspend stores the result, flags the label and
 * calls clearAfterDelay again with null and zero arguments, passing itself as the continuation.
 */
package app.region;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextCacheContinuation extends ContinuationImpl {
    public Context L$0;
    public int region;
    public int label;
    public final RegionCacheManager owner;

    public Object result;

    public ContextCacheContinuation(RegionCacheManager regionCacheManager, ContinuationImpl $completion) {
        super($completion);
        this.owner = regionCacheManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.clearAfterDelay((Context) null, 0, 0L, 0, this);
    }
}
