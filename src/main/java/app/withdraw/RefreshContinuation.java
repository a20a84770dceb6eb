package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of WithdrawRepository.createAccount. Resuming stores the delivered
 * value, sets label's sign bit and calls createAccount again with null and this object as
 * continuation.
 */
public final class RefreshContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public final WithdrawRepository owner;

    public RefreshContinuation(WithdrawRepository withdrawRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = withdrawRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.createAccount(null, this);
    }
}
