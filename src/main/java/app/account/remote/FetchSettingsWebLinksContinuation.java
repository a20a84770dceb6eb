/*
 * Holds the resumed result and state label for AccountRepository.fetchSettingsWebLinks, which
 * takes only this continuation, and re-enters it when resumed.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchSettingsWebLinksContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchSettingsWebLinksContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume, so fetchSettingsWebLinks continues from the stored label
        // rather than starting over.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchSettingsWebLinks(this);
    }
}
