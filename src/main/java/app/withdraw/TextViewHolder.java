package app.withdraw;

import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Holder whose whole item view is a single TextView.
 */
public final class TextViewHolder extends BaseViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
