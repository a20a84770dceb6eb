package app.conversation;

import app.lantaren.background.LantaRenBackgroundItem;

import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity;

import Md.c_2;

/**
 * Holds one suspended updateBackgroundResult call; choice keeps the item across the suspension.
 */
public final class BackgroundLoadContinuation extends c_2 {
    public Object result;
    public final LantaRenBackgroundActivity this$0;
    public int label;
    public LantaRenBackgroundItem choice;

    public BackgroundLoadContinuation(LantaRenBackgroundActivity owner, c_2 cc) {
        super(cc);
        this.this$0 = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Marks a resume so the static call continues instead of starting over; the null item is
        // then taken from choice.
        this.label |= Integer.MIN_VALUE;
        return LantaRenBackgroundActivity.updateBackgroundResult(this.this$0, null, this);
    }
}
