/*
 * Click handler for a text message row that reports the tapped sender to an optional callback. On
 * click it builds a LantaRenChatUserTap from the item's sender id, the holder's current avatar
 * drawable, the item id, its mysterious-in-room flag and its display name, then invokes the
 * callback. With no callback the click is ignored.
 */
package app.lantaren.chat;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Selects a switch branch, but kind 0 and every other value behave the same.
     */
    public final int kind;
    public final Function1 callback;
    public final LantaRenChatItem item;
    public final TextMessageViewHolder holder;

    public ItemClickListener(Function1 oneArgFunction, LantaRenChatItem lantaRenChatItem, TextMessageViewHolder textMessageViewHolder, int kind) {
        this.kind = kind;
        this.callback = oneArgFunction;
        this.item = lantaRenChatItem;
        this.holder = textMessageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TextMessageViewHolder textMessageViewHolder = this.holder;
                Function1 oneArgFunction = this.callback;
                if (oneArgFunction != null) {
                    LantaRenChatItem lantaRenChatItem = this.item;
                    // A missing sender id becomes 0 in the tap.
                    Integer num = lantaRenChatItem.getFromUserId();
                    // The avatar drawable is taken when the click happens, so it reflects the
                    // holder's image at that moment.
                    oneArgFunction.invoke(new LantaRenChatUserTap(num != null ? num.intValue() : 0, textMessageViewHolder.getAvatar().getDrawable(), lantaRenChatItem.getId(), lantaRenChatItem.isMysteriousInRoom(), lantaRenChatItem.getDisplayName()));
                    return;
                }
                return;
            default:
                TextMessageViewHolder textMessageViewHolder2 = this.holder;
                Function1 oneArgFunction2 = this.callback;
                if (oneArgFunction2 != null) {
                    LantaRenChatItem lantaRenChatItem2 = this.item;
                    Integer num2 = lantaRenChatItem2.getFromUserId();
                    oneArgFunction2.invoke(new LantaRenChatUserTap(num2 != null ? num2.intValue() : 0, textMessageViewHolder2.getAvatar().getDrawable(), lantaRenChatItem2.getId(), lantaRenChatItem2.isMysteriousInRoom(), lantaRenChatItem2.getDisplayName()));
                    return;
                }
                return;
        }
    }
}
