/*
 * Gives DiffUtil the rules for comparing chat items. Two items are the same entry when their ids
 * match and are unchanged when equals holds; if they differ, the change may be described by a
 * content payload. primary and secondary are shared instances that differ only in kind, and both
 * kinds run identical code, so either gives the same results.
 */
package app.lantaren.chat;

import items.MathUtils;

public final class ItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    public static final ItemDiffCallback primary = new ItemDiffCallback(0);
    public static final ItemDiffCallback secondary = new ItemDiffCallback(1);
    /**
     * Only selects the switch branch; no result depends on it.
     */
    public final int kind;

    public ItemDiffCallback(int kind) {
        this.kind = kind;
    }

    /* Same contents */
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Full equality of the two items, so a difference in any field that equals
                // compares marks the row as changed.
                return ((LantaRenChatItem) obj).equals((LantaRenChatItem) obj2);
            default:
                return ((LantaRenChatItem) obj).equals((LantaRenChatItem) obj2);
        }
    }

    /* Change payload: the new content when it differs, otherwise null */
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final Object getChangePayload(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                LantaRenChatItem lantaRenChatItem = (LantaRenChatItem) obj;
                LantaRenChatItem lantaRenChatItem2 = (LantaRenChatItem) obj2;
                // DiffUtil asks for a payload only for items whose ids match but whose contents
                // differ. Returning null there makes the row rebind fully, while a returned
                // ItemContent lets the bound view apply just that change. The payload is dropped
                // when MathUtils reports the items as not comparable or when their extracted
                // contents are equal.
                if (!MathUtils.hasComparableContent(lantaRenChatItem, lantaRenChatItem2)) {
                    return null;
                }
                ItemContent oldContent = MathUtils.contentOf(lantaRenChatItem);
                ItemContent newContent = MathUtils.contentOf(lantaRenChatItem2);
                if (oldContent.equals(newContent)) {
                    return null;
                }
                return newContent;
            default:
                LantaRenChatItem lantaRenChatItem3 = (LantaRenChatItem) obj;
                LantaRenChatItem lantaRenChatItem4 = (LantaRenChatItem) obj2;
                if (!MathUtils.hasComparableContent(lantaRenChatItem3, lantaRenChatItem4)) {
                    return null;
                }
                ItemContent oldContent2 = MathUtils.contentOf(lantaRenChatItem3);
                ItemContent newContent2 = MathUtils.contentOf(lantaRenChatItem4);
                if (oldContent2.equals(newContent2)) {
                    return null;
                }
                return newContent2;
        }
    }

    /* Same item, compared by id */
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                LantaRenChatItem lantaRenChatItem = (LantaRenChatItem) obj;
                LantaRenChatItem lantaRenChatItem2 = (LantaRenChatItem) obj2;
                return lantaRenChatItem.getId() == lantaRenChatItem2.getId();
            default:
                LantaRenChatItem lantaRenChatItem3 = (LantaRenChatItem) obj;
                LantaRenChatItem lantaRenChatItem4 = (LantaRenChatItem) obj2;
                return lantaRenChatItem3.getId() == lantaRenChatItem4.getId();
        }
    }
}
