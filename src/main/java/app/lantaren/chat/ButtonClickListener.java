/*
 * Click handler for a gift message row that reports the tapped sender to an optional callback. On
 * click it builds a LantaRenChatUserTap from the item's sender id, the holder's current avatar
 * drawable, the item id, its mysterious-in-room flag and its display name, then passes it to the
 * callback. With no callback the click does nothing.
 */
package app.lantaren.chat;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects a switch branch, but kind 0 and every other value run identical steps.
     */
    public final int kind;
    public final Function1 callback;
    public final LantaRenChatItem item;
    public final GiftMessageViewHolder holder;

    public ButtonClickListener(Function1 oneArgFunction, LantaRenChatItem lantaRenChatItem, GiftMessageViewHolder giftMessageViewHolder, int kind) {
        this.kind = kind;
        this.callback = oneArgFunction;
        this.item = lantaRenChatItem;
        this.holder = giftMessageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                GiftMessageViewHolder giftMessageViewHolder = this.holder;
                Function1 oneArgFunction = this.callback;
                if (oneArgFunction != null) {
                    LantaRenChatItem lantaRenChatItem = this.item;
                    // A null sender id is sent as 0, so the callback always gets an int.
                    Integer num = lantaRenChatItem.getFromUserId();
                    // The avatar drawable is read at click time, so it is whatever image the
                    // holder shows at that moment.
                    oneArgFunction.invoke(new LantaRenChatUserTap(num != null ? num.intValue() : 0, giftMessageViewHolder.getAvatar().getDrawable(), lantaRenChatItem.getId(), lantaRenChatItem.isMysteriousInRoom(), lantaRenChatItem.getDisplayName()));
                    return;
                }
                return;
            default:
                GiftMessageViewHolder giftMessageViewHolder2 = this.holder;
                Function1 oneArgFunction2 = this.callback;
                if (oneArgFunction2 != null) {
                    LantaRenChatItem lantaRenChatItem2 = this.item;
                    Integer num2 = lantaRenChatItem2.getFromUserId();
                    oneArgFunction2.invoke(new LantaRenChatUserTap(num2 != null ? num2.intValue() : 0, giftMessageViewHolder2.getAvatar().getDrawable(), lantaRenChatItem2.getId(), lantaRenChatItem2.isMysteriousInRoom(), lantaRenChatItem2.getDisplayName()));
                    return;
                }
                return;
        }
    }
}
