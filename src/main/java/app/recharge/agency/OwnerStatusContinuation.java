/*
 * Resumption frame for the repository's fetchOwnerStatus: invokeSuspend stores the resumed result
 * in data, sets the high bit of label, and calls fetchOwnerStatus again with this frame.
 */
package app.recharge.agency;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerStatusContinuation extends ContinuationImpl {
    public int label;
    public final RechargeAgencyRepository repository;
    public Object data;
    
    public OwnerStatusContinuation(RechargeAgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.data = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchOwnerStatus(this);
    }
}
