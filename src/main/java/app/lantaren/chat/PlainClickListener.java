/*
 * Click handler that reports a chat item's sender to an optional callback without any view holder.
 * The tap carries the sender id, with null mapped to 0, a null drawable, the item id, the
 * mysterious-in-room flag and the display name. Without a callback the click does nothing.
 */
package app.lantaren.chat;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class PlainClickListener implements View.OnClickListener {
    /**
     * Picks a switch branch; kind 0 and all other values run the same code.
     */
    public final int kind;
    public final Function1 callback;
    public final LantaRenChatItem item;

    public PlainClickListener(Function1 oneArgFunction, LantaRenChatItem lantaRenChatItem, int kind) {
        this.kind = kind;
        this.callback = oneArgFunction;
        this.item = lantaRenChatItem;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Function1 oneArgFunction = this.callback;
                if (oneArgFunction != null) {
                    LantaRenChatItem lantaRenChatItem = this.item;
                    Integer num = lantaRenChatItem.getFromUserId();
                    // The drawable slot is null because this listener has no avatar view to read
                    // from.
                    oneArgFunction.invoke(new LantaRenChatUserTap(num != null ? num.intValue() : 0, null, lantaRenChatItem.getId(), lantaRenChatItem.isMysteriousInRoom(), lantaRenChatItem.getDisplayName()));
                    return;
                }
                return;
            default:
                Function1 oneArgFunction2 = this.callback;
                if (oneArgFunction2 != null) {
                    LantaRenChatItem lantaRenChatItem2 = this.item;
                    Integer num2 = lantaRenChatItem2.getFromUserId();
                    oneArgFunction2.invoke(new LantaRenChatUserTap(num2 != null ? num2.intValue() : 0, null, lantaRenChatItem2.getId(), lantaRenChatItem2.isMysteriousInRoom(), lantaRenChatItem2.getDisplayName()));
                    return;
                }
                return;
        }
    }
}
