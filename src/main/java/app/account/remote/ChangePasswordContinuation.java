/*
 * Holds the result and state label of a suspended AccountRepository.changePassword call, and
 * re-enters that call with itself when resumed.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChangePasswordContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public ChangePasswordContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this object as changePassword's own saved state, so the call
        // continues instead of starting anew.
        this.label |= Integer.MIN_VALUE;
        return this.repository.changePassword(0, null, null, null, null, this);
    }
}
