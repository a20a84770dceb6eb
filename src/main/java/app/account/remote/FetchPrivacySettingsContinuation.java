/*
 * Carries the resumed result and state label of a suspended AccountRepository.fetchPrivacySettings
 * call, and calls it again with itself on resumption.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchPrivacySettingsContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchPrivacySettingsContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marking the sign bit lets fetchPrivacySettings recognize its own saved state and resume
        // from the label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchPrivacySettings(0, this);
    }
}
