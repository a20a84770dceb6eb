/*
 * Saved state for a suspended createBroker call on AgencyRepository: the repository to re-enter,
 * the value delivered on resume and the resume label.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BrokerListContinuation extends ContinuationImpl {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public BrokerListContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The zero arguments are placeholders; once the label is flagged, the resumed call reads
        // its saved progress from this object instead.
        return this.repository.createBroker(0, 0, this);
    }
}
