/*
 * Keeps the last resumed result and a state label, and on resumption hands itself back to
 * AccountRepository.unlinkGoogle.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for unlinkGoogle. On resume the 0 argument is only a filler.
 */
public final class FetchAccountVerificationContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchAccountVerificationContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging the label's sign bit lets unlinkGoogle tell a resume from a first call and
        // continue where it stopped.
        this.label |= Integer.MIN_VALUE;
        return this.repository.unlinkGoogle(0, this);
    }
}
