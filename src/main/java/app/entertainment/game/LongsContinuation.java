/*
 * Holds the state that fetchGameState keeps across suspensions: three times, a saved int and flag,
 * a lock object of type pe.a_2, the game state, the last result and the label. invokeSuspend saves
 * the result, sets label's top bit and re-enters fetchGameState with this object.
 */
package app.entertainment.game;

import com.solvifen.app.core.network.model.EntertainmentGameStateDto;

public final class LongsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int savedInt;
    public boolean savedFlag;
    public long firstTime;
    public long secondTime;
    public long thirdTime;
    public pe.a_2 savedLock;
    public EntertainmentGameStateDto savedState;
    public Object result;
    public int label;
    public final EntertainmentRoomController owner;

    public LongsContinuation(EntertainmentRoomController owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.fetchGameState(0, false, 0L, 0L, this);
    }
}
