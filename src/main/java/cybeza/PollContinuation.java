package cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import concurrent.ContinuationState;

/**
 * ContinuationImpl frame for poll; value receives the resumed result and channel is kept across
 * suspension.
 */
public final class PollContinuation extends ContinuationImpl {
    public final LantaRenIdentitySaver owner;
    public Object value;
    public int label;
    public ContinuationState channel;

    public PollContinuation(LantaRenIdentitySaver owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // Re-enters poll with this frame so it continues from the stored label.
        var returnValue = this.owner.poll(this);
        return returnValue;
    }
}
