/*
 * Suspension frame for RoomJoinHelper.fetchInitialRoomState that keeps the token, room and user
 * ids, step, start time and retry count across resumes. invokeSuspend stores the result, sets
 * label's sign bit and calls fetchInitialRoomState again with itself.
 */
package app.cybeza;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PendingLeaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public String token;
    public int roomId;
    public int userId;
    public int step;
    public long startedAtMs;
    public int retryCount;

    public PendingLeaveContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return RoomJoinHelper.fetchInitialRoomState(0, 0, this, null);
    }
}
