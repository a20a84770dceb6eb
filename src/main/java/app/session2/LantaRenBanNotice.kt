package app.session2

/**
 * A voice-room ban as the room's socket reported it (BanNoticeAction): whether it is permanent, the
 * reason code and message, where to appeal, until when (null when permanent) and the ban's id; absent
 * values are null.
 */
data class LantaRenBanNotice(
    val permanent: Boolean,
    val reasonCode: String?,
    val message: String?,
    val appealUrl: String?,
    val banUntil: Long?,
    val banId: Long?,
)
