package app.lanrerel

/** The data of one gift sent during a voice battle. */
data class LanreRelGiftInput(
    val serverTxId: Long?,
    val senderUserId: Int,
    val senderName: String?,
    val senderAvatarUrl: String?,
    val senderIsMysterious: Boolean,
    val giftId: Int,
    val giftIconUrl: String?,
    val quantity: Int,
    val amountEach: Long,
    val receiverUserIds: List<Int>,
)
