/*
 * Saved state for RelationsViewModel.updatePresence. Its fields keep the long, flag, list, map and
 * state values that the call holds across a suspension. invokeSuspend stores the incoming result,
 * sets the top bit of label, and calls updatePresence again with 0, null, null, false and itself
 * as the continuation.
 */
package app.profile.relations;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import flow.ContinuationState;

import java.util.List;
import java.util.Map;

public final class FetchContinuationA extends ContinuationImpl {
    public long J$0;
    public boolean Z$0;
    public List entries;
    public Map attributes;
    public ContinuationState stateFlow;
    public Object result;
    public int label;
    public final RelationsViewModel owner;

    public FetchContinuationA(RelationsViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return RelationsViewModel.updatePresence(this.owner, 0L, null, null, false, this);
    }
}
