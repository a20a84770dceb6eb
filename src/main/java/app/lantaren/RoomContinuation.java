/*
 * Resumes ZegoSessionManager.fetchSession. invokeSuspend stores the resume value in result and
 * sets the sign bit of label while keeping its lower bits. It then re-enters fetchSession with
 * zero, null, false and 0L arguments and itself as the continuation.
 */
package app.lantaren;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import sessionstate.ContinuationState;

public final class RoomContinuation extends ContinuationImpl {
    public Object state;
    public ContinuationState payload;
    public Object result;
    public int label;
    public final ZegoSessionManager owner;
    public long startTime;
    public long timeout;
    public String token;
    public boolean enabled;
    public int index;
    public String roomId;
    public int count;

    public RoomContinuation(ZegoSessionManager zegoSessionManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = zegoSessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchSession(0, 0, null, null, false, 0L, 0L, this);
    }
}
