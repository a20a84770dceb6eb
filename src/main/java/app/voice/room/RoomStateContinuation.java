/*
 * Carries a suspended LantaRenStateCache.putRoomState call, keeping the saved state object, mutex
 * and RoomUserKey across suspension. invokeSuspend stores the resumed value, flags resumption in
 * the sign bit of label and re-enters putRoomState with this object.
 */
package app.voice.room;

import com.solvifen.app.core.network.model.LantaRenStateDto;

public final class RoomStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public LantaRenStateDto I$0;
    public kotlinx.coroutines.sync.Mutex L$0;
    public Object result;
    public int label;
    public RoomUserKey seat;
    public final LantaRenStateCache cache;

    public RoomStateContinuation(LantaRenStateCache $receiver, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.cache = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.cache.putRoomState(0, 0, null, null, this);
    }
}
