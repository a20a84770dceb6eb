package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of LedgerTargetResolver.searchAgencyByCode, keeping a name string
 * across the suspension. On resume it stores the result, sets label's sign bit and calls
 * searchAgencyByCode again with null and this object as continuation.
 */
public final class StringResultContinuation extends ContinuationImpl {
    public String name;
    public Object result;
    public int label;
    public final LedgerTargetResolver owner;

    public StringResultContinuation(LedgerTargetResolver ledgerTargetResolver, ContinuationImpl continuation) {
        super(continuation);
        this.owner = ledgerTargetResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.searchAgencyByCode(null, this);
    }
}
