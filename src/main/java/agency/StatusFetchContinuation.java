/*
 * Saved state for a suspended loadEntry call on AgencyRepository: the repository, the delivered
 * value and the resume label.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatusFetchContinuation extends ContinuationImpl {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public StatusFetchContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // loadEntry takes only the continuation, so re-entry needs no placeholder arguments.
        return this.repository.loadEntry(this);
    }
}
