/*
 * Saved state for RelationsViewModel.loadPresence. It keeps two lists, a flow and the presence
 * response DTO across suspension. invokeSuspend records the result, sets the top bit of label, and
 * calls loadPresence again with null and itself as the continuation.
 */
package app.profile.relations;

import com.solvifen.app.core.network.model.RelationsPresenceResponseDto;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import flow.ContinuationState;

import java.util.List;

public final class ResponseContinuation extends ContinuationImpl {
    public List items;
    public List list;
    public ContinuationState flow;
    public Object result;
    public RelationsPresenceResponseDto response;
    public int label;
    public final RelationsViewModel owner;

    public ResponseContinuation(RelationsViewModel owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return RelationsViewModel.loadPresence(this.owner, null, this);
    }
}
