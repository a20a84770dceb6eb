package app.reward.upload;

import android.widget.TextView;

public final class TextViewHolder extends H1.z0_2 {
    public final TextView label;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.label = textView;
    }
}
