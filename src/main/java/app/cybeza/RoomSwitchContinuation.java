/*
 * Suspension frame for VoiceSessionController.waitForPreviousRtcStop that carries roomKey, userId,
 * retryCount, startedAtMs and elapsedMs between resumes. invokeSuspend records the result, sets
 * label's sign bit and re-enters the method on owner with this frame.
 */
package app.cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RoomSwitchContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public String roomKey;
    public int userId;
    public int retryCount;
    public long startedAtMs;
    public long elapsedMs;

    public final VoiceSessionController owner;

    public RoomSwitchContinuation(VoiceSessionController voiceSessionController, ContinuationImpl continuation) {
        super(continuation);
        this.owner = voiceSessionController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return owner.waitForPreviousRtcStop(null, 0, 0, 0L, this);
    }
}
