/*
 * Keeps waitForGameLoad's saved CompletableDeferred, last result and label between suspensions.
 * invokeSuspend stores the result, sets label's top bit and calls waitForGameLoad again with this
 * object.
 */
package app.entertainment.game;

public final class RefContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.CompletableDeferred savedHandle;
    public Object result;
    public int label;
    public final EntertainmentRoomController owner;

    public RefContinuation(EntertainmentRoomController owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.waitForGameLoad(0L, this);
    }
}
