package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for fetchBlockedUsers. Both numeric arguments are fillers on resume.
 */
public final class FetchBlacklistContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchBlacklistContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit tells fetchBlockedUsers to continue from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchBlockedUsers(0, 0, this);
    }
}
