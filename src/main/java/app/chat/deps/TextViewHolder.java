/*
 * RecyclerView holder for a single TextView, built the same way as LabelViewHolder.
 */
package app.chat.deps;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.widget.TextView;

public final class TextViewHolder extends ViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
