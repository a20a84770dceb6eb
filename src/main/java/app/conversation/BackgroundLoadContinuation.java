/*
 * Continuation state for the suspending updateBackgroundResult call on LantaRenBackgroundActivity.
 * It keeps the resumed result, the label and the chosen background item across suspensions, and on
 * resume it re-enters that method with itself.
 */
package app.conversation;

import app.lantaren.background.LantaRenBackgroundItem;

import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BackgroundLoadContinuation extends ContinuationImpl {
    public Object result;
    public final LantaRenBackgroundActivity activity;
    public int label;
    public LantaRenBackgroundItem choice;

    public BackgroundLoadContinuation(LantaRenBackgroundActivity owner, ContinuationImpl cc) {
        super(cc);
        this.activity = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption, so the method picks up its saved state from this object
        // instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return LantaRenBackgroundActivity.updateBackgroundResult(this.activity, null, this);
    }
}
