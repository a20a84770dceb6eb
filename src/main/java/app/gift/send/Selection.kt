/*
 * Holds the gift, quantity and recipient choice that the gift button reads.
 */
package app.gift.send

data class Selection(
    val giftId: Int,
    val qty: Int,
    val targetMode: String,
    val targetUserId: Int,
    val targetUserIds: List<Int>,
    val requireTargetPresent: Boolean
)
