package gift.banner

/**
 * Only globalBannerSvgaUrl decides whether anything is rendered; tier, winDiamonds and
 * isValnoToBanner are read only for the log when it is blank.
 */
data class VoiceGiftBannerModel(
    val originRoomId: Int,
    val senderUserId: Int,
    val senderName: String?,
    val senderAvatarUrl: String?,
    val senderUserLevel: Int = 0,
    val senderReceiveLevel: Int = 0,
    val senderVipIconUrl: String? = null,
    val senderVipLevel: Int = 0,
    val senderIsMysteriousInRoom: Boolean = false,
    val targetLabel: String,
    val targetName: String?,
    val targetAvatarUrl: String?,
    val giftIconUrl: String?,
    val count: Int,
    val globalBannerTier: Int = 1,
    /** 非空白時才播放公屏 SVGA。 */
    val globalBannerSvgaUrl: String? = null,
    val diagTraceId: String? = null,
    val messageOverride: String? = null,
    val countTextOverride: String? = null,
    val fallbackGiftIconRes: Int? = null,
    val isValnoToBanner: Boolean = false,
    /** > 0 時視為中獎 banner。 */
    val winDiamonds: Int = 0,
)
