/*
 * Holds the suspended state of refreshGameState between resumptions: a saved flag, game state and
 * int, the last result, and the label marking where to continue. invokeSuspend stores the result,
 * sets label's top bit and re-enters refreshGameState with this object.
 */
package app.entertainment.game;

import com.solvifen.app.core.network.model.EntertainmentGameStateDto;

public final class BoolContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean savedFlag;
    public EntertainmentGameStateDto savedState;
    public int savedInt;
    public Object result;
    public int label;
    public final EntertainmentRoomController owner;

    public BoolContinuation(EntertainmentRoomController owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.refreshGameState(null, false, this);
    }
}
