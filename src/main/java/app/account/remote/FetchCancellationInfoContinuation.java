/*
 * Holds the resumed result and state label for AccountRepository.fetchCancellationInfo,
 * re-entering that method with itself when the coroutine resumes.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchCancellationInfoContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchCancellationInfoContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchCancellationInfo to pick up from the saved label instead of
        // building a new continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchCancellationInfo(0, this);
    }
}
