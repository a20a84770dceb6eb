package agency;

import app.agency.AgencyRepository;

import Md.c_2;

/**
 * Suspension frame for sending an invite through the repository.
 */
public final class EarningsContinuation extends c_2 {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public EarningsContinuation(AgencyRepository repository, c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Placeholder arguments; resumption uses values stored in this frame.
        return this.repository.sendInvite(0, false, this);
    }
}
