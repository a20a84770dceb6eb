package cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.solvifen.app.core.network.model.LantaRenIdentityDto;

import concurrent.ContinuationState;

/**
 * ContinuationImpl frame for saveIdentity, keeping the identity, channel and index across suspension.
 */
public final class IdentityContinuation extends ContinuationImpl {
    public final LantaRenIdentitySaver owner;
    public LantaRenIdentityDto identity;
    public ContinuationState channel;
    public Object value;
    public int index;
    public int label;

    public IdentityContinuation(LantaRenIdentitySaver owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // Re-entry passes 0 and null; the identity held in this frame is what carries over.
        Object returned = this.owner.saveIdentity(0, null, this);
        return returned;
    }
}
