package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Holds the suspended state of WithdrawViewModel.fetchSecurity. Resuming stores the delivered
 * value, sets label's sign bit and calls fetchSecurity again with this object as its continuation.
 */
public final class SecurityContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public final WithdrawViewModel owner;

    public SecurityContinuation(WithdrawViewModel withdrawViewModel, Continuation continuation) {
        super(continuation);
        this.owner = withdrawViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.fetchSecurity(this);
    }
}
