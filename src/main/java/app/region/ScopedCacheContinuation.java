/*
 * Resume state for RegionCacheManager.clearRegionCache, holding only the label and the last
 * result; invokeSuspend stores the result, flags the label and re-enters clearRegionCache with a
 * null Context, region 0 and itself as the continuation.
 */
package app.region;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopedCacheContinuation extends ContinuationImpl {
    public int label;
    public final RegionCacheManager owner;

    public Object result;

    public ScopedCacheContinuation(RegionCacheManager regionCacheManager, ContinuationImpl $completion) {
        super($completion);
        this.owner = regionCacheManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.clearRegionCache((Context) null, 0, this);
    }
}
