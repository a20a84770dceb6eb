/*
 * Suspended-call state for ConditionPoller.poll. Its fields hold the deadline, timing values,
 * callbacks and result between suspensions, and resuming calls poll again with this continuation.
 */
package app.voice.seat;

import kotlin.jvm.functions.Function0;

public final class SeatGridContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public long deadline;
    public long elapsed;
    public kotlin.jvm.functions.Function2 onError;
    public Function0 onSuccess;
    public final ConditionPoller owner;
    public Object result;
    public int labelBits;
    public long startTime;

    public SeatGridContinuation(ConditionPoller conditionPoller, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = conditionPoller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Mark the continuation as resumed before re-entering the poll
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.poll(null, null, 0L, 0L, null, this);
    }
}
