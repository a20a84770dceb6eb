package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for unlinkFacebook. The 0 argument is a filler on resume.
 */
public final class FetchAccountDetailsContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public FetchAccountDetailsContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit tells unlinkFacebook to resume rather than restart.
        this.label |= Integer.MIN_VALUE;
        return this.repository.unlinkFacebook(0, this);
    }
}
