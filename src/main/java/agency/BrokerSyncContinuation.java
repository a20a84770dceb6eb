/*
 * Saved state for a suspended approveJoinRequest call, holding the repository, the delivered
 * value, the label and one extra saved counter.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BrokerSyncContinuation extends ContinuationImpl {
    /**
     * Not read or written here; it keeps a value across the suspension for the resumed method.
     */
    public int step;
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public BrokerSyncContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Re-enters with 0 as a placeholder id, relying on the flagged label set just above.
        return this.repository.approveJoinRequest(0, this);
    }
}
