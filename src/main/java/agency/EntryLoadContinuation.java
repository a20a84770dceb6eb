package agency;

import app.agency.AgencyRepository;

import Md.c_2;

/**
 * Suspension frame for resolving a candidate in the repository.
 */
public final class EntryLoadContinuation extends c_2 {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public EntryLoadContinuation(AgencyRepository repository, c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Null argument is a placeholder; the resumed call reads state from this frame.
        return this.repository.resolveCandidate(null, this);
    }
}
