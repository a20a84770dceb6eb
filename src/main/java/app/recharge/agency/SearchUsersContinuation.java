/*
 * Resumption frame for the repository's searchUsers: invokeSuspend stores the resumed result in
 * input, sets the high bit of state, and calls searchUsers again with a null first argument and
 * this frame.
 */
package app.recharge.agency;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchUsersContinuation extends ContinuationImpl {
    public String name;
    public int state;
    public String tag;
    public int savedInt;
    public final RechargeAgencyRepository repository;
    public Object input;
    
    public SearchUsersContinuation(RechargeAgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.searchUsers(null, this);
    }
}
