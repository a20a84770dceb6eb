/*
 * Immutable record of one relationship shown as a card, with equals, hashCode and toString written
 * out by hand. Equality covers every field, so a card whose level, nickname or day count changed
 * counts as a different item.
 */
package app.profile.ui

class RelationshipCard(
    val kind: GlowKind,
    val relationshipId: Int,
    val partnerUserId: Int,
    val partnerNickName: String,
    val partnerHeadImage: String,
    val level: Int,
    val linkedDays: Int
) : CardGameSession {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelationshipCard) return false
        // kind is an enum, so comparing by identity matches its equality.
        if (this.kind !== other.kind) return false
        if (this.relationshipId != other.relationshipId) return false
        if (this.partnerUserId != other.partnerUserId) return false
        if (this.partnerNickName != other.partnerNickName) return false
        if (this.partnerHeadImage != other.partnerHeadImage) return false
        if (this.level != other.level) return false
        if (this.linkedDays != other.linkedDays) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses exactly the fields that equals compares, folded in with the multiplier 31, so equal
        // cards always hash alike.
        var result = kind.hashCode()
        result = result * 31 + relationshipId.hashCode()
        result = result * 31 + partnerUserId.hashCode()
        result = result * 31 + partnerNickName.hashCode()
        result = result * 31 + partnerHeadImage.hashCode()
        result = result * 31 + level.hashCode()
        result = result * 31 + linkedDays.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // The printed name is Card, not the class name.
        sb.append("Card(kind=")
        sb.append(kind)
        sb.append(", relationshipId=")
        sb.append(relationshipId)
        sb.append(", partnerUserId=")
        sb.append(partnerUserId)
        sb.append(", partnerNickName=")
        sb.append(partnerNickName)
        sb.append(", partnerHeadImage=")
        sb.append(partnerHeadImage)
        sb.append(", level=")
        sb.append(level)
        sb.append(", linkedDays=")
        sb.append(linkedDays)
        sb.append(')')
        return sb.toString()
    }
}
