/*
 * Saved state for SkeletonBinding.load. invokeSuspend stores the result, sets the top bit of
 * label, and calls load on the held source with null, 0 and itself.
 */
package app.profile.relations;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import skeleton.SkeletonBinding;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SkeletonBinding source;

    public SuspendContinuation(SkeletonBinding source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.load(null, 0, this);
    }
}
