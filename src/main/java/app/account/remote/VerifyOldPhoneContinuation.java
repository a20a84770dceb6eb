/*
 * Holds the resumed result and state label of a suspended AccountRepository.verifyOldPhone call,
 * and re-enters it with itself when resumed.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VerifyOldPhoneContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public VerifyOldPhoneContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets verifyOldPhone recognize its own saved state and continue from the
        // label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.verifyOldPhone(0, null, null, null, this);
    }
}
