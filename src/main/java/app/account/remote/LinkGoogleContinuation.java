/*
 * Keeps the resumed result and state label of AccountRepository.linkGoogle, calling it again with
 * 0, null and itself on resumption.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LinkGoogleContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public LinkGoogleContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets linkGoogle recognize this continuation and resume from its label
        // instead of restarting.
        this.label |= Integer.MIN_VALUE;
        return this.repository.linkGoogle(0, null, this);
    }
}
