/*
 * Continuation state for the suspending activateCustomBackground call on
 * LantaRenBackgroundActivity. It keeps the resumed result, the state-machine label and a saved
 * submission between suspensions, and it resumes by calling back into that method with itself.
 */
package app.conversation;

import app.obvotor.ObvoTorSubmission;

import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BackgroundApplyContinuation extends ContinuationImpl {
    public Object result;
    public final LantaRenBackgroundActivity activity;
    public int label;
    public ObvoTorSubmission selection;

    public BackgroundApplyContinuation(LantaRenBackgroundActivity owner, ContinuationImpl cc) {
        super(cc);
        this.activity = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Under the Kotlin coroutine convention, setting the sign bit tells the method it is being
        // resumed, so it reuses this object instead of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return LantaRenBackgroundActivity.activateCustomBackground(this.activity, null, this);
    }
}
