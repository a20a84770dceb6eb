/*
 * Immutable value carrying a room event's key, the claimer's name, avatar, levels, VIP styling and
 * name style, a mysterious-in-room flag and the diamonds won.
 */
package app.valnoto

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Generated equals, hashCode and copy use all eleven constructor fields.
 */
data class RoomEventInfo(
    val eventKey: String,
    val claimerName: String?,
    val claimerHeadImage: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val vipIcon: String?,
    val vipLevel: Int,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val isMysteriousInRoom: Boolean,
    val diamondsWon: Int
) {
    /**
     * Overrides the generated text so output starts with "Model(" instead of the class name, still
     * listing every field.
     */
    override fun toString(): String =
        "Model(eventKey=$eventKey, claimerName=$claimerName, claimerHeadImage=$claimerHeadImage, " +
            "userLevel=$userLevel, receiverLevel=$receiverLevel, vipIcon=$vipIcon, vipLevel=$vipLevel, " +
            "vipNameColor=$vipNameColor, nameStyle=$nameStyle, isMysteriousInRoom=$isMysteriousInRoom, " +
            "diamondsWon=$diamondsWon)"
}
