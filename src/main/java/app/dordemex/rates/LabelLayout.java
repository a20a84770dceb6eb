/*
 * Pairs a CardLabel with its frame. The frame starts all zero, and lastWidth starts at -1, below
 * any real width.
 */
package app.dordemex.rates;

import app.cards2.CardLabel;
import app.layout.CardFrame;

/** A text label with its frame and layout bookkeeping. */
public final class LabelLayout {
    public final CardLabel label;
    public CardFrame bounds;
    public float offset;
    public int maxLines;
    public float lastWidth;

    public LabelLayout(CardLabel label) {
        this.label = label;
        this.bounds = new CardFrame(0.0, 0.0, 0.0, 0.0, 0.0, null, null);
        this.lastWidth = -1.0f;
    }
}
