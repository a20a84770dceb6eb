package items

import app.lantaren.chat.ItemContent
import app.lantaren.chat.LantaRenChatItem

/** Helpers of the room chat's diff callback (ItemDiffCallback's change payload). */
object MathUtils {
    /** The sender part of [item]. */
    @JvmStatic
    fun contentOf(item: LantaRenChatItem): ItemContent =
        ItemContent(item.fromUserId, item.displayName, item.avatarUrl, item.nameStyle, item.vipNameColor)

    /**
     * True when [old] and [new] differ at most in their sender part, so that a payload of that
     * part is enough to bring the row up to date; any other change needs a full rebind.
     */
    @JvmStatic
    fun hasComparableContent(old: LantaRenChatItem, new: LantaRenChatItem): Boolean =
        old.copy(
            fromUserId = new.fromUserId,
            displayName = new.displayName,
            avatarUrl = new.avatarUrl,
            nameStyle = new.nameStyle,
            vipNameColor = new.vipNameColor,
        ) == new
}
