/*
 * Saved state for a suspended resolveCandidate call on AgencyRepository: the repository, the
 * delivered value and the resume label.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EntryLoadContinuation extends ContinuationImpl {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public EntryLoadContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The null argument is a placeholder; after the sign bit is set, the resumed call reads
        // its state from this object.
        return this.repository.resolveCandidate(null, this);
    }
}
