/*
 * Views for one tab: the card that is clicked, the indicator and the label. The constructor takes
 * the indicator before the label.
 */
package app.reward.upload;

import android.view.View;
import android.widget.TextView;

public final class RowViews {
    public final View card;
    public final TextView label;
    public final View indicator;

    public RowViews(View card, View view, TextView textView) {
        this.card = card;
        this.label = textView;
        this.indicator = view;
    }
}
