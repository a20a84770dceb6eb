/*
 * Holds one gift event for chat: an optional icon URL, a quantity, a target label and an optional
 * target user id, all fixed at construction. equals, hashCode and toString are written by hand
 * over the same four fields, so two payloads with equal fields compare equal, hash alike and print
 * alike.
 */
package app.lantaren.chat

class GiftChatPayload {
    @JvmField
    val giftIconUrl: String?
    @JvmField
    val quantity: Int
    @JvmField
    val targetLabel: String
    @JvmField
    val targetUserId: Int?

    constructor(quantity: Int, giftIconUrl: String?, targetLabel: String, targetUserId: Int?) {
        this.giftIconUrl = giftIconUrl
        this.quantity = quantity
        this.targetLabel = targetLabel
        this.targetUserId = targetUserId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GiftChatPayload) {
            return false
        }
        if (giftIconUrl != other.giftIconUrl) {
            return false
        }
        if (quantity != other.quantity) {
            return false
        }
        if (targetLabel != other.targetLabel) {
            return false
        }
        if (targetUserId != other.targetUserId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null icon URL or null target id counts as 0, and each step multiplies by 31 before
        // adding the next field, so the same values in a different field order give a different
        // hash.
        var result = giftIconUrl?.hashCode() ?: 0
        result = result * 31 + quantity.hashCode()
        result = result * 31 + targetLabel.hashCode()
        result = result * 31 + (targetUserId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GiftChatPayload(giftIconUrl=$giftIconUrl, quantity=$quantity, targetLabel=$targetLabel, targetUserId=$targetUserId)"
    }
}
