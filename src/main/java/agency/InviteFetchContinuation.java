/*
 * Saved state for a suspended loadStatusEntry call, holding the repository to re-enter, the
 * delivered value and the resume label.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InviteFetchContinuation extends ContinuationImpl {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public InviteFetchContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // loadStatusEntry takes only the continuation, so no placeholder arguments are needed
        // here.
        return this.repository.loadStatusEntry(this);
    }
}
