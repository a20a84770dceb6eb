/*
 * Holds the suspended state of WithdrawRepository.syncServerTime; resuming stores the delivered
 * value and calls syncServerTime again with this object as its continuation.
 */
package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AccountsContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public final WithdrawRepository owner;

    public AccountsContinuation(WithdrawRepository withdrawRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = withdrawRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Sets only the sign bit, leaving label's other bits as they were.
        this.label |= Integer.MIN_VALUE;
        return owner.syncServerTime(this);
    }
}
