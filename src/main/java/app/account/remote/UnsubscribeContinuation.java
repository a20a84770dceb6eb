/*
 * Keeps the resumed result and state label of AccountRepository.unsubscribe, and calls unsubscribe
 * again with itself on resumption.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UnsubscribeContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public UnsubscribeContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit lets unsubscribe tell a resume from a fresh call and continue from
        // the label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.unsubscribe(0, null, this);
    }
}
