package app.withdraw;

import java.io.Serializable;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of the static LedgerTargetResolver.resolveCached, and keeps two
 * Serializable values across the suspension. On resume it stores the result, sets label's sign bit
 * and calls resolveCached with the owner, four nulls and this object as continuation.
 */
public final class RepositoryCallContinuation extends ContinuationImpl {
    public Serializable first;
    public Serializable second;
    public Object result;
    public int label;
    public final LedgerTargetResolver owner;

    public RepositoryCallContinuation(LedgerTargetResolver ledgerTargetResolver, ContinuationImpl continuation) {
        super(continuation);
        this.owner = ledgerTargetResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return LedgerTargetResolver.resolveCached(this.owner, null, null, null, null, this);
    }
}
