/*
 * Saved state for a suspended refreshJoinRequests call, with the repository, the delivered value,
 * the label and an extra counter.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JoinRequestsContinuation extends ContinuationImpl {
    /**
     * Untouched here; it carries a value across the suspension for refreshJoinRequests.
     */
    public int step;
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public JoinRequestsContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // 0 is a placeholder; the flagged label steers the resumed call.
        return this.repository.refreshJoinRequests(0, this);
    }
}
