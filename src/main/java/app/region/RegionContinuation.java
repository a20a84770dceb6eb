/*
 * Holds the suspended state of RegionCacheManager.clearIfChanged: a Context in L$0, the region,
 * the version, the label and the last result. On resume invokeSuspend stores the result, flags the
 * label and calls clearIfChanged again with null and zero arguments and itself as the
 * continuation.
 */
package app.region;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RegionContinuation extends ContinuationImpl {
    public Context L$0;
    public int label;
    public final RegionCacheManager owner;

    public Object result;
    public int region;
    public int version;

    public RegionContinuation(RegionCacheManager regionCacheManager, ContinuationImpl $completion) {
        super($completion);
        this.owner = regionCacheManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.owner.clearIfChanged((Context) null, 0, 0, this);
    }
}
