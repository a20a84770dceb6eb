/*
 * Wraps a single ScoreboardView card that slides up and fades in when the frame is attached,
 * unless reduced effects are on. Layout centres the card horizontally, places it on a 780dp design
 * column and scales it down to fit the margins. reducedEffects is only read in onAttachedToWindow,
 * so it must be set before attach to skip the entrance.
 */
package app.battle.intro;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;


import app.layout4.ScoreboardView;

public final class ArenaCardFrame extends FrameLayout {
    public final ScoreboardView card;
    public final float density;
    public boolean reducedEffects;

    public ArenaCardFrame(Context context) {
        super(context, null);
        this.card = new ScoreboardView(context);
        this.density = getResources().getDisplayMetrics().density;
        setClipChildren(false);
        addView(this.card, new FrameLayout.LayoutParams(-2, -2));
    }

    public final ScoreboardView getCard() {
        return this.card;
    }

    public final boolean getReducedEffects() {
        return this.reducedEffects;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.reducedEffects) {
            return;
        }
        // The card starts transparent and 14dp low, then eases to full alpha and its rest position
        // over 280 ms.
        this.card.setAlpha(0.0f);
        this.card.setTranslationY(this.density * 14.0f);
        this.card.animate().alpha(1.0f).translationY(0.0f).setDuration(280L).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Cancelling here stops a running entrance animation once the card leaves the window.
        this.card.animate().cancel();
        super.onDetachedFromWindow();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float width = right - left;
        float height = bottom - top;
        float density = this.density;
        float margin = 12.0f * density;
        float measuredWidth = this.card.getMeasuredWidth();
        float measuredHeight = this.card.getMeasuredHeight();
        // Shrink the card to fit inside the margins, but never below half size
        float min = Math.min(1.0f, Math.min((width - (2 * margin)) / measuredWidth, (height - (2 * margin)) / measuredHeight));
        // With the floor of half size, a very small frame can leave the card overflowing its
        // margins. For example, at density 2 the margin is 24px; a width of 400 and a card width
        // of 500 give (400 - 48) / 500 = 0.704, which is kept.
        if (min < 0.5f) {
            min = 0.5f;
        }
        // The top edge aims at 96dp below the top of a vertically centred 780dp column. It is
        // pulled up so the scaled card stays within the bottom margin, but never above the margin.
        // For example, at density 2 with height 1800: 192 + 120 = 312, which beats 1800 - 24 - 600
        // = 1176, so the top is 312.
        float max = Math.max(margin, Math.min((density * 96.0f) + ((height - (density * 780.0f)) / 2), (height - margin) - (min * measuredHeight)));
        float cardLeft = (width - measuredWidth) / 2;
        // The card is laid out at its unscaled size, and the scale is applied afterwards.
        this.card.layout((int) cardLeft, (int) max, (int) (measuredWidth + cardLeft), (int) (measuredHeight + max));
        // The pivot is at the top centre, so shrinking keeps the card centred and pinned at its
        // top edge.
        this.card.setPivotX(measuredWidth / 2);
        this.card.setPivotY(0.0f);
        this.card.setScaleX(min);
        this.card.setScaleY(min);
    }

    public final void setReducedEffects(boolean reducedEffects) {
        this.reducedEffects = reducedEffects;
    }
}
