/*
 * Resumes a suspended searchUsers call. invokeSuspend stores the delivered result, sets the top
 * bit of state, and calls searchUsers again with this object and zero and null arguments.
 */
package app.search.cache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final SearchUsersRepository repository;

    public SearchContinuation(SearchUsersRepository searchUsersRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = searchUsersRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.searchUsers(0, 0, null, this);
    }
}
