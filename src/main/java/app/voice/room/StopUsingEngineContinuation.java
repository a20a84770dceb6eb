package app.voice.room;

/**
 * Holds the suspended state of ZegoAudioManager.stopUsingEngine between resumptions.
 */
public final class StopUsingEngineContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ZegoAudioManager this$0;

    public StopUsingEngineContinuation(ZegoAudioManager $receiver, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks this call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.stopUsingEngine(0L, this);
    }
}
