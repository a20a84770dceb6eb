/*
 * Turns a tap on a gift chat row into a LantaRenChatUserTap for the callback. The item and holder
 * are fixed at construction, but the tap is built only when the click happens. So it carries the
 * item's current sender id, id, mysterious-in-room flag and display name, and the drawable the
 * holder's icon view shows at that moment.
 */
package app.lantaren.chat;

import android.view.View;

/**
 * All kinds send the same tap event; a missing callback makes the click do nothing.
 */
public final class GiftRowUserClickListener implements View.OnClickListener {
    /**
     * Raw Function1 that takes the tap event; its return value is ignored.
     */
    public final kotlin.jvm.functions.Function1 callback;
    public final LantaRenChatItem item;
    public final GiftRowViewHolder holder;
    /**
     * Selects the switch branch in onClick; any value other than 0, 1 or 2 goes to the default
     * branch.
     */
    public final int kind;

    public GiftRowUserClickListener(kotlin.jvm.functions.Function1 callback, LantaRenChatItem lantaRenChatItem, GiftRowViewHolder giftRowViewHolder, int i) {
        this.kind = i;
        this.callback = callback;
        this.item = lantaRenChatItem;
        this.holder = giftRowViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch reads the callback into a local once, so the null check and the invoke act
        // on the same reference.
        switch (this.kind) {
            case 0:
                kotlin.jvm.functions.Function1 callback = this.callback;
                if (callback != null) {
                    Integer userNumber = this.item.getFromUserId();
                    // A null user number is sent as 0, along with the icon's current drawable so
                    // the receiver can reuse it.
                    callback.invoke(new LantaRenChatUserTap(userNumber != null ? userNumber.intValue() : 0, this.holder.iconView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
            // Same as kind 0, including sending a missing sender id as 0.
            case 1:
                kotlin.jvm.functions.Function1 callback2 = this.callback;
                if (callback2 != null) {
                    Integer userNumber2 = this.item.getFromUserId();
                    callback2.invoke(new LantaRenChatUserTap(userNumber2 != null ? userNumber2.intValue() : 0, this.holder.iconView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
            case 2:
                kotlin.jvm.functions.Function1 callback3 = this.callback;
                if (callback3 != null) {
                    Integer userNumber3 = this.item.getFromUserId();
                    callback3.invoke(new LantaRenChatUserTap(userNumber3 != null ? userNumber3.intValue() : 0, this.holder.iconView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
            // Reached by any kind above 2 or below 0; it builds the same tap as the other
            // branches.
            default:
                kotlin.jvm.functions.Function1 callback4 = this.callback;
                if (callback4 != null) {
                    Integer userNumber4 = this.item.getFromUserId();
                    callback4.invoke(new LantaRenChatUserTap(userNumber4 != null ? userNumber4.intValue() : 0, this.holder.iconView.getDrawable(), this.item.getId(), this.item.isMysteriousInRoom(), this.item.getDisplayName()));
                    return;
                }
                return;
        }
    }
}
