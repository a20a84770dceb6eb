/*
 * Holds the resumed result and state label of a suspended
 * AccountRepository.updateLeaderboardConsent call, re-entering it with itself when the coroutine
 * resumes.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateLeaderboardConsentContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public UpdateLeaderboardConsentContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets updateLeaderboardConsent reuse this object and continue from its saved
        // label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.updateLeaderboardConsent(0, null, this);
    }
}
