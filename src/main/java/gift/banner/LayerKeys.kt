package gift.banner

/** The named placeholder layers a gift banner's SVGA artwork may carry, and the set each banner kind expects. */
object LayerKeys {
    const val SENDER_AVATAR = "sender_avatar"
    const val SENDER_NAME = "sender_name"
    const val SENDER_BADGES = "sender_badges"
    const val NAME_BADGES = "name_badges"
    const val MESSAGE = "message"
    const val GIFT_ICON = "gift_icon"
    const val WIN_AMOUNT = "win_amount"

    /** A gift banner: who sent what to whom. */
    val standardLayers: Set<String> = setOf(SENDER_AVATAR, SENDER_NAME, SENDER_BADGES, NAME_BADGES, MESSAGE, GIFT_ICON)

    /** A winning banner: the sender and the diamonds won, no target message. */
    val winLayers: Set<String> = setOf(SENDER_AVATAR, SENDER_NAME, NAME_BADGES, GIFT_ICON, WIN_AMOUNT)

    val knownLayers: Set<String> = standardLayers + winLayers
}
