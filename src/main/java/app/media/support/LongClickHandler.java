/*
 * Dispatches long clicks for several kinds of list row through one listener class, with type
 * fixing how owner and target are cast. Track rows and comment rows forward the press to a
 * callback taken from their holder or adapter, and they report it as unhandled while the holder
 * has no bound item. The two chat row types open a text popup at the pressed view and always
 * consume the event.
 */
package app.media.support;

import android.view.View;
import android.widget.TextView;

import app.dynamic.comments.CommentViewHolder;
import app.dynamic.comments.CommentsAdapter;
import app.dynamic.comments.DynamicCommentModel;
import app.lantaren.chat.NameStyleViewHolder;
import app.lantaren.chat.RoomChatHelper;
import app.lantaren.chat.TextMessageViewHolder;
import app.lantaren.chat.LantaRenChatItem;

/**
 * One long-click class for several lists; type picks the meaning of owner and target: 0 track
 * holder and anchor view, 1 and 2 chat holders and item, 3 comment holder and adapter (the
 * conversation-list arm of other values, which nothing builds, stands in LongClickHandler2).
 */
public final class LongClickHandler implements View.OnLongClickListener {
    /**
     * Owner and target must match the casts for this type; a mismatched pair fails with
     * ClassCastException on the first long click, not at construction.
     */
    public final int type;
    public final Object owner;
    public final Object target;

    public LongClickHandler(Object owner, int type, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0: {
                TrackViewHolder holder = (TrackViewHolder) this.owner;
                MusicTrack track = holder.getTrack();
                boolean handled;
                // Returning false while no track is bound leaves the press unconsumed, so the
                // view's default long-click handling can run.
                if (track == null) {
                    handled = false;
                } else {
                    View anchor = (View) this.target;
                    holder.getOnLongPressed().invoke(anchor, track);
                    handled = true;
                }
                return handled;
            }
            case 1: {
                TextMessageViewHolder holder = (TextMessageViewHolder) this.owner;
                LantaRenChatItem item = (LantaRenChatItem) this.target;
                // The popup is anchored to the pressed view and shows only the item's text; the
                // holder cast above is not used further.
                RoomChatHelper.showPopup(view, item.getText());
                return true;
            }
            case 2: {
                NameStyleViewHolder holder = (NameStyleViewHolder) this.owner;
                LantaRenChatItem item = (LantaRenChatItem) this.target;
                RoomChatHelper.showPopup(view, item.getText());
                return true;
            }
            case 3: {
                CommentViewHolder holder = (CommentViewHolder) this.owner;
                DynamicCommentModel comment = holder.getComment();
                boolean handled;
                if (comment == null) {
                    handled = false;
                } else {
                    CommentsAdapter adapter = (CommentsAdapter) this.target;
                    // The holder's replies text view, not the pressed view, is what the adapter
                    // callback receives alongside the comment.
                    TextView contentView = holder.getRepliesText();
                    adapter.getOnCommentLongClick().invoke(comment, contentView);
                    handled = true;
                }
                return handled;
            }
            default:
                // The conversation-list arm (nothing builds it) stands in LongClickHandler2.
                throw new IllegalArgumentException("type " + this.type);
        }
    }
}
