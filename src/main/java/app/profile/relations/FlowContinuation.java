/*
 * Saved state for RelationsViewModel.resetForDay, keeping a long and a flow across suspension.
 * invokeSuspend stores the result, sets the top bit of label, and calls resetForDay again with 0
 * and itself.
 */
package app.profile.relations;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import flow.ContinuationState;

public final class FlowContinuation extends ContinuationImpl {
    public long J$0;
    public ContinuationState flow;
    public Object result;
    public int label;
    public final RelationsViewModel owner;

    public FlowContinuation(RelationsViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return RelationsViewModel.resetForDay(this.owner, 0L, this);
    }
}
