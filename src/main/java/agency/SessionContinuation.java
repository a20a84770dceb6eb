/*
 * Saved state for a suspended RoleFlow.collect call, keeping the flow to re-enter, the delivered
 * value and the resume label.
 */
package agency;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {
    public final RoleFlow holder;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public SessionContinuation(RoleFlow holder, Continuation continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The null collector is a placeholder; once the label is flagged, collect resumes from the
        // saved state.
        return this.holder.collect(null, this);
    }
}
