/*
 * Keeps the resumed result and state label of AccountRepository.linkFacebook, calling it again
 * with 0, null and itself on resumption.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LinkFacebookContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public LinkFacebookContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit lets linkFacebook treat this object as its saved state and continue
        // from the label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.linkFacebook(0, null, this);
    }
}
