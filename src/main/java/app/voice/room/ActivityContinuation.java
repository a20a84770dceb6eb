/*
 * Carries a suspended call of LantaRenActivity.playEffectResult: the saved int and long slots and
 * the resumed result live here, and invokeSuspend re-enters that method with this object.
 */
package app.voice.room;

import com.solvifen.app.feature.voice.LantaRenActivity;

/**
 * Holds the suspended state of LantaRenActivity.playEffectResult, along with its saved int and
 * long values.
 */
public final class ActivityContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public long J$0;
    public Object result;
    public int label;
    public final LantaRenActivity this$0;

    public ActivityContinuation(LantaRenActivity $receiver, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit marks a resumption, kept apart from the step number in the low
        // bits.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.playEffectResult(0, this, null);
    }
}
