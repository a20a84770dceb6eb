/*
 * Saved state for RelationsViewModel.fetchRelations. invokeSuspend records the result, sets the
 * top bit of label, and calls fetchRelations again with zeros, null and itself as continuation.
 */
package app.profile.relations;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuationB extends ContinuationImpl {
    public Object result;
    public int label;
    public final RelationsViewModel owner;

    public FetchContinuationB(RelationsViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return RelationsViewModel.fetchRelations(this.owner, 0, 0, null, this);
    }
}
