/*
 * Carries loadGame's saved object, text and int, plus its last result and label, across
 * suspensions. invokeSuspend records the result, sets label's top bit and re-enters loadGame with
 * this object.
 */
package app.entertainment.game;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object savedObject;
    public String savedText;
    public int savedInt;
    public Object result;
    public int label;
    public final EntertainmentRoomController owner;

    public ResultContinuation(EntertainmentRoomController owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.loadGame(null, null, this);
    }
}
