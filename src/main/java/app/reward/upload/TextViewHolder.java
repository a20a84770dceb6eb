/*
 * RecyclerView holder whose item view is a single TextView, also kept as label.
 */
package app.reward.upload;

import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView label;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.label = textView;
    }
}
