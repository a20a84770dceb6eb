/*
 * Carries a suspended ZegoAudioManager.stopUsingEngine call. invokeSuspend stores the resumed
 * value, sets the sign bit of label to mark resumption and calls stopUsingEngine again with this
 * object.
 */
package app.voice.room;

public final class StopUsingEngineContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ZegoAudioManager manager;

    public StopUsingEngineContinuation(ZegoAudioManager $receiver, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.manager = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.stopUsingEngine(0L, this);
    }
}
