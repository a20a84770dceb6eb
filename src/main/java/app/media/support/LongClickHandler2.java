/*
 * Turns a long press on a conversation row into a call to the adapter's long-click action, passing
 * that row's summary and view. Owner and target stay untyped and are cast only when a press
 * arrives, so a wrong pair fails at that moment.
 */
package app.media.support;

import android.view.View;

import app.conversation.ConversationAdapter;
import app.vip.center.ActionDispatcher2;
import holders.ConversationItemHolder;

import com.solvifen.app.core.network.model.C2CConversationSummaryDto;

/**
 * The conversation-list arm that shared LongClickHandler's other type values: owner a
 * ConversationAdapter, target a ConversationItemHolder (which stands nowhere). Nothing builds it;
 * kept out of the build.
 */
public final class LongClickHandler2 implements View.OnLongClickListener {
    public final int type;
    public final Object owner;
    public final Object target;

    public LongClickHandler2(Object owner, int type, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Every type value takes the default branch, so the type does not change what happens.
        switch (this.type) {
            default: {
                ConversationAdapter adapter = (ConversationAdapter) this.owner;
                ConversationItemHolder holder = (ConversationItemHolder) this.target;
                int position = holder.position();
                C2CConversationSummaryDto summary;
                // A position of -1 means the holder has no row, so nothing is looked up or
                // dispatched.
                if (position == -1) {
                    summary = null;
                } else {
                    summary = (C2CConversationSummaryDto) adapter.getItemAt(position);
                }
                if (summary != null) {
                    ((ActionDispatcher2) adapter.onItemLongClick).invoke(summary, holder.itemView);
                }
                // The press counts as handled even when nothing was dispatched.
                return true;
            }
        }
    }
}
