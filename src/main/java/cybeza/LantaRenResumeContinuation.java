package cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ContinuationImpl frame for uploadCover, holding the dialog plus label and result between
 * suspensions.
 */
public final class LantaRenResumeContinuation extends ContinuationImpl {
    public final RoomIdentityDialog owner;
    public Object value;
    public int label;
    public Object result;

    public LantaRenResumeContinuation(RoomIdentityDialog owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // The null argument is passed on re-entry; the frame's stored state is what drives the
        // resumed call.
        Object returned = RoomIdentityDialog.uploadCover(this.owner, null, this);
        return returned;
    }
}
