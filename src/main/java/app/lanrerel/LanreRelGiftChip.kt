package app.lanrerel

/** One sender's gift output for the combo-gift chip wall. */
data class LanreRelGiftChip(
    val id: Long,
    val team: Team,
    val senderUserId: Int,
    val senderName: String?,
    val senderAvatarUrl: String?,
    val senderIsMysterious: Boolean,
    val giftId: Int,
    val giftIconUrl: String?,
    val amount: Long,
    val quantity: Int,
    val comboCount: Int,
    val isBig: Boolean,
    val updatedAtMs: Long,
    val expiresAtMs: Long,
)
