package agency;

import app.agency.AgencyRepository;

import Md.c_2;

/**
 * The step field tracks loop progress across approval suspensions.
 */
public final class BrokerSyncContinuation extends c_2 {
    public int step;
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public BrokerSyncContinuation(AgencyRepository repository, c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Zero is a placeholder argument restored from this frame on resume.
        return this.repository.approveJoinRequest(0, this);
    }
}
