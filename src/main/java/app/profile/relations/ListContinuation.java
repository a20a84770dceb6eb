/*
 * Saved state for RelationsViewModel.pickUnseenItems. It keeps two ints, a long, a list and a flow
 * across suspension. invokeSuspend stores the result, sets the top bit of label, and calls
 * pickUnseenItems again with null, zeros and itself as the continuation.
 */
package app.profile.relations;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import flow.ContinuationState;

import java.util.List;

public final class ListContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public long J$0;
    public List list;
    public ContinuationState flow;
    public Object result;
    public int label;
    public final RelationsViewModel owner;

    public ListContinuation(RelationsViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return RelationsViewModel.pickUnseenItems(this.owner, null, 0L, 0, 0, this);
    }
}
