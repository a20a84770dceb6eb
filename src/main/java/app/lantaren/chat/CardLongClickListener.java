/*
 * Redirects a long press on a card to a view inside a view holder, so that the holder's own
 * long-press handling runs; kind decides which holder type and which view are used.
 */
package app.lantaren.chat;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.chat.message.TextMessageViewHolder;

import android.view.View;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final ViewHolder target;
    /**
     * A value of 0 requires the target to be a NameStyleViewHolder. Any other value casts it to
     * TextMessageViewHolder, and a mismatched holder throws ClassCastException at the cast.
     */
    public final int kind;

    public CardLongClickListener(ViewHolder viewHolder, int i) {
        this.kind = i;
        this.target = viewHolder;
    }

    /* Forwards the long click to the holder's own long-click view. */
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                ((NameStyleViewHolder) this.target).spacer.performLongClick();
                // Returning true marks the long press as consumed.
                return true;
            default:
                ((TextMessageViewHolder) this.target).getStatusRow().performLongClick();
                return true;
        }
    }
}
