package app.withdraw;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;


/**
 * RecyclerView holder whose whole item view is a single TextView, kept in a field for setting
 * text.
 */
public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
