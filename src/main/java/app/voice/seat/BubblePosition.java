/*
 * Computes the pixel limits within which a bubble view may sit inside its parent, with a 12 dp
 * margin on each side.
 */
package app.voice.seat;

import android.view.View;
import android.view.ViewGroup;

public final class BubblePosition {
    public float bubbleHeight;
    public float bubbleWidth;
    public float margin;
    public float maxX;
    public float maxY;

    /**
     * The default range is 1 by 1, with zero margin and zero limits.
     */
    public BubblePosition() {
        this.bubbleWidth = 1.0f;
        this.bubbleHeight = 1.0f;
    }

    public BubblePosition(View view, ViewGroup viewGroup) {
        float dimension = view.getResources().getDisplayMetrics().density * 12.0f;
        this.margin = dimension;
        // Example: a 1080-wide parent, a 200-wide view and density 3 (margin 36) give maxX 844 and
        // bubbleWidth 808. bubbleWidth never drops below 1.
        this.maxX = Math.max(dimension, (viewGroup.getWidth() - view.getWidth()) - this.margin);
        this.maxY = Math.max(this.margin, (viewGroup.getHeight() - view.getHeight()) - this.margin);
        this.bubbleWidth = Math.max(1.0f, this.maxX - this.margin);
        this.bubbleHeight = Math.max(1.0f, this.maxY - this.margin);
    }
}
