package cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import concurrent.ContinuationState;

/**
 * ContinuationImpl frame for pollTimed; startTime, timeout and index are kept so a resumed wait
 * continues its earlier timing.
 */
public final class TimedContinuation extends ContinuationImpl {
    public final LantaRenIdentitySaver owner;
    public ContinuationState channel;
    public int index;
    public Object result;
    public long startTime;
    public Object value;
    public long timeout;
    public int label;

    public TimedContinuation(LantaRenIdentitySaver owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // Zero and false arguments are passed on re-entry; the frame's saved fields are what the
        // resumed call works with.
        Object returned = this.owner.pollTimed(0, false, 0L, this);
        return returned;
    }
}
