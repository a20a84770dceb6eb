package app.chat2;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ViewHolder with a progress spinner and a text label.
 */
public final class LoadingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * Holds the spinner and label so callers can toggle or relabel without a view lookup.
     */
    public final ProgressBar progressBar;

    public final TextView label;

    public LoadingViewHolder(FrameLayout itemView, ProgressBar progressBar, TextView label) {
        super(itemView);
        this.progressBar = progressBar;
        this.label = label;
    }
}
