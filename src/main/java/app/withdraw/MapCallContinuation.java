package app.withdraw;

import java.util.HashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of LedgerTargetResolver.resolveAll, with a HashMap field kept across
 * the suspension. On resume it stores the result, sets label's sign bit and calls resolveAll again
 * with null and this object as continuation.
 */
public final class MapCallContinuation extends ContinuationImpl {
    public HashMap map;
    public Object result;
    public int label;
    public final LedgerTargetResolver owner;

    public MapCallContinuation(LedgerTargetResolver ledgerTargetResolver, ContinuationImpl continuation) {
        super(continuation);
        this.owner = ledgerTargetResolver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.resolveAll(null, this);
    }
}
