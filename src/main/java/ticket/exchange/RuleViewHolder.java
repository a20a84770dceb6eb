/*
 * Wraps a NotificationFormatter binding as a RecyclerView row. The constructor uses the binding's
 * source as the item view, clips it to its outline and hides the items view.
 */
package ticket.exchange;

import androidx.recyclerview.widget.RecyclerView;
import app.notification.NotificationFormatter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class RuleViewHolder extends RecyclerView.ViewHolder {

    public final NotificationFormatter binding;

    public RuleViewHolder(NotificationFormatter notificationFormatter) {
        // source must be a FrameLayout, or this cast throws ClassCastException.
        super((FrameLayout) notificationFormatter.source);
        this.binding = notificationFormatter;
        ((FrameLayout) notificationFormatter.source).setClipToOutline(true);
        // GONE rather than INVISIBLE, so the hidden items view takes no space in the row layout.
        notificationFormatter.items.setVisibility(View.GONE);
    }
}
