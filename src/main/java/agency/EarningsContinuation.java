/*
 * Saved state for a suspended sendInvite call on AgencyRepository: the repository, the delivered
 * value and the resume label.
 */
package agency;

import app.agency.AgencyRepository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EarningsContinuation extends ContinuationImpl {
    public final AgencyRepository repository;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public EarningsContinuation(AgencyRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // 0 and false are placeholders; the flagged label makes the resumed call use its saved
        // progress rather than these arguments.
        return this.repository.sendInvite(0, false, this);
    }
}
