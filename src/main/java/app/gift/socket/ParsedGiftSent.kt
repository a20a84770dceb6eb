/*
 * Holds one parsed gift-sent event as immutable values: the sender's identity and levels, the
 * targets, the gift and quantity, animation and sound sources, chroma-key settings, and banner and
 * lucky-reward results. As a data class it gets structural equality, copy and component functions.
 */
package app.gift.socket

data class ParsedGiftSent(
  val originRoomId: Int,
  val serverTxId: Long?,
  val senderUserId: Int,
  val senderNameRaw: String?,
  val senderAvatarUrl: String?,
  val senderIsMysteriousInRoom: Boolean,
  val senderMaskedByEvent: Boolean,
  val senderUserLevel: Int,
  val senderReceiveLevel: Int,
  val senderNobleLevel: Int,
  val senderVipNameColor: String?,
  val targetMode: String,
  val targetUserId: Int?,
  val targetUserIds: List<Int>,
  val targetNameRaw: String?,
  val targetAvatarUrl: String?,
  val quantity: Int,
  val giftId: Int,
  val giftIconUrl: String?,
  val isGlobalBanner: Boolean,
  val globalBannerTier: Int,
  val globalBannerSvgaUrl: String?,
  val animationType: String,
  val animationUrl: String?,
  val giftSoundUrl: String?,
  val chromaKeyEnabled: Boolean,
  val chromaKeyColor: String?,
  val luckyRewardDiamonds: Int,
  val luckyRewardMultiple: Int,
  val luckyWinBig: Boolean,
  val bigWinBannerSvgaUrl: String?,
)
