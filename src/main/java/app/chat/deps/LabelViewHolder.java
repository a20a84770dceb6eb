package app.chat.deps;

import H1.z0_2;

import android.widget.TextView;

/**
 * Holder for a label row, with the same shape as TextViewHolder.
 */
public final class LabelViewHolder extends z0_2 {
    public final TextView textView;

    /**
     * The TextView is the holder's root as well.
     */
    public LabelViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
