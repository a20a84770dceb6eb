package app.withdraw;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of LedgerTargetResolver.searchUserById. Resuming records the delivered
 * result, sets label's sign bit and calls searchUserById again with 0 and this object as its
 * continuation.
 */
public final class IndexedContinuation extends ContinuationImpl {
    public int index;
    public Object result;
    public int label;
    public final LedgerTargetResolver owner;

    public IndexedContinuation(LedgerTargetResolver ledgerTargetResolver, ContinuationImpl continuation) {
        super(continuation);
        this.owner = ledgerTargetResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.searchUserById(0, this);
    }
}
