/*
 * Stores the last resumed result and a state label, and on resumption passes itself back into
 * AccountRepository.unlinkApple.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for unlinkApple. On resume the 0 argument is only a filler.
 */
public final class RefreshAccountSecurityContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public RefreshAccountSecurityContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, unlinkApple treats this as its own saved state and continues from
        // the label rather than starting anew.
        this.label |= Integer.MIN_VALUE;
        return this.repository.unlinkApple(0, this);
    }
}
