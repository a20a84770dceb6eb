/*
 * RecyclerView holder whose item view is a TextView, kept in a typed field so it needs no cast.
 */
package app.chat.deps;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.widget.TextView;

public final class LabelViewHolder extends ViewHolder {
    /**
     * Same object as itemView, which the super call receives.
     */
    public final TextView textView;

    public LabelViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
