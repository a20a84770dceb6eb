/*
 * Stores the resumed result and state label of a suspended AccountRepository.fetchAccountSecurity
 * call, and calls it again with itself on resumption.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchAccountSecurityContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchAccountSecurityContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, fetchAccountSecurity reuses this object and continues from the
        // stored label rather than restarting.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchAccountSecurity(0, this);
    }
}
