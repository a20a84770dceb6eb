/*
 * Holds the resumed result and state label of a suspended AccountRepository.setPassword call, and
 * re-enters it with itself when resumed.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetPasswordContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public SetPasswordContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit tells setPassword to reuse this object and continue from the stored label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.setPassword(0, null, null, null, this);
    }
}
