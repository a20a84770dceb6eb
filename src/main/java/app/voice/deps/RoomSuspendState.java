/*
 * Keeps the suspended state of requestJoinWithRetry for its host between resumptions: three int
 * slots, the state index in label and the last resumed result.
 */
package app.voice.deps;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RoomSuspendState extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public final LantaRenInviteController host;
    public int label;
    public Object result;

    public RoomSuspendState(LantaRenInviteController lantaRenInviteController, ContinuationImpl continuation) {
        super(continuation);
        this.host = lantaRenInviteController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the frame as resumed
        this.label |= 0x80000000;
        // Re-enters with zero ints and this frame; by coroutine convention the set sign bit makes
        // the method reuse this frame's saved state.
        return LantaRenInviteController.requestJoinWithRetry(this.host, 0, 0, 0, this);
    }
}
