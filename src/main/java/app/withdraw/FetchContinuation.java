/*
 * Holds the suspended state of WithdrawRepository.getUsableAfter. On resume it stores the result,
 * sets the sign bit of label and calls getUsableAfter again with this object as continuation,
 * passing 0 and null for the other arguments.
 */
package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public int index;
    public Object result;
    public int label;
    public final WithdrawRepository owner;

    public FetchContinuation(WithdrawRepository withdrawRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = withdrawRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.getUsableAfter(0, null, this);
    }
}
