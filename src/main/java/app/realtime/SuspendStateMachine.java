/*
 * Continuation for ViewFinder.retry with slots for a block, count, index and timestamp; resuming
 * stores the result, sets the sign bit of resultFlags and re-enters retry passing 0, 0L, null and
 * itself.
 */
package app.realtime;

import app.util3.ViewFinder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class SuspendStateMachine extends ContinuationImpl {
    public Function1 block;
    public int count;
    public int index;
    public Object result;
    public int resultFlags;
    public long timestamp;

    public SuspendStateMachine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.resultFlags |= Integer.MIN_VALUE;
        return ViewFinder.retry(0, 0L, null, this);
    }
}
