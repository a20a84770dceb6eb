package app.media.support;

import android.view.View;
import android.widget.TextView;

import app.conversation.ConversationAdapter;
import app.dynamic.comments.CommentViewHolder;
import app.dynamic.comments.CommentsAdapter;
import app.dynamic.comments.DynamicCommentModel;
import app.vip.center.ActionDispatcher2;
import app.lantaren.chat.NameStyleViewHolder;
import app.lantaren.chat.RoomChatHelper;
import app.lantaren.chat.TextMessageViewHolder;
import app.lantaren.chat.LantaRenChatItem;
import holders.ConversationItemHolder;

import com.solvifen.app.core.network.model.C2CConversationSummaryDto;

/**
 * One long-click class for several lists; type picks the meaning of owner and target: 0 track
 * holder and anchor view, 1 and 2 chat holders and item, 3 comment holder and adapter, other
 * values conversation adapter and holder.
 */
public final class LongClickHandler implements View.OnLongClickListener {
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
                MusicTrack track = holder.track;
                boolean handled;
                // Unbound holders leave the long click to the system by returning false.
                if (track == null) {
                    handled = false;
                } else {
                    View anchor = (View) this.target;
                    holder.onLongClicked.invoke(anchor, track);
                    handled = true;
                }
                return handled;
            }
            case 1: {
                TextMessageViewHolder holder = (TextMessageViewHolder) this.owner;
                LantaRenChatItem item = (LantaRenChatItem) this.target;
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
                    TextView contentView = holder.getRepliesText();
                    adapter.getOnCommentLongClick().invoke(comment, contentView);
                    handled = true;
                }
                return handled;
            }
            default: {
                ConversationAdapter adapter = (ConversationAdapter) this.owner;
                ConversationItemHolder holder = (ConversationItemHolder) this.target;
                int position = holder.position();
                C2CConversationSummaryDto summary;
                // Position -1 means the holder is no longer bound to an adapter row; the event is
                // still consumed.
                if (position == -1) {
                    summary = null;
                } else {
                    summary = (C2CConversationSummaryDto) adapter.getItemAt(position);
                }
                if (summary != null) {
                    ((ActionDispatcher2) adapter.onItemLongClick).invoke(summary, holder.itemView);
                }
                return true;
            }
        }
    }
}
