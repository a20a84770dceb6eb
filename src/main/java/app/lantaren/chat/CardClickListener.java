/*
 * Reports a tap on a chat card. When a callback is present, it packs five values into a
 * LantaRenChatUserTap and hands it to the callback: the item's sender id, the holder's current
 * avatar drawable, the item id, its mysterious-in-room flag and its display name. Every kind value
 * leads to a branch that builds the same tap, so the listener acts the same whatever kind it was
 * given.
 */
package app.lantaren.chat;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function1 callback;
    public final LantaRenChatItem item;
    public final NameStyleViewHolder holder;
    /**
     * Only selects the switch branch in onClick; both branches do the same work.
     */
    public final int kind;

    public CardClickListener(kotlin.jvm.functions.Function1 callback, LantaRenChatItem lantaRenChatItem, NameStyleViewHolder nameStyleViewHolder, int i) {
        this.kind = i;
        this.callback = callback;
        this.item = lantaRenChatItem;
        this.holder = nameStyleViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function1 callback = this.callback;
                if (callback != null) {
                    // A null sender id is sent as user 0. The avatar drawable is read at click
                    // time, so it is whatever the avatar view shows at that moment.
                    Integer userNumber = this.item.getFromUserId();
                    callback.invoke(new LantaRenChatUserTap(userNumber != null ? userNumber.intValue() : 0, this.holder.avatarView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
            default:
                kotlin.jvm.functions.Function1 callback2 = this.callback;
                if (callback2 != null) {
                    Integer userNumber2 = this.item.getFromUserId();
                    callback2.invoke(new LantaRenChatUserTap(userNumber2 != null ? userNumber2.intValue() : 0, this.holder.avatarView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
        }
    }
}
