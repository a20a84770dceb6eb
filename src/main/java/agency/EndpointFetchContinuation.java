/*
 * Saved state for a suspended updateStatusWith call. Besides the repository, the result and the
 * label, it keeps an AgencyEndpoint across the suspension.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EndpointFetchContinuation extends ContinuationImpl {
    /**
     * Mutable so the endpoint chosen before suspending survives until resume.
     */
    public AgencyEndpoint endpoint;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;
    public final AgencyRepository repository;

    public EndpointFetchContinuation(AgencyRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Both null arguments are placeholders for the resumed call.
        return this.repository.updateStatusWith(null, null, this);
    }
}
