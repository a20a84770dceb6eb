package app.voice.seat;

import kotlin.jvm.functions.Function0;

/**
 * Coroutine frame that resumes ConditionPoller.poll after a suspension.
 */
public final class SeatGridContinuation extends Md.c_2 {
    public long deadline;
    public long elapsed;
    public Ud.p_2 onError;
    public Function0 onSuccess;
    public final ConditionPoller owner;
    public Object result;
    public int labelBits;
    public long startTime;

    public SeatGridContinuation(ConditionPoller conditionPoller, Md.c_2 continuation) {
        super(continuation);
        this.owner = conditionPoller;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Mark the continuation as resumed before re-entering the poll
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.poll(null, null, 0L, 0L, null, this);
    }
}
