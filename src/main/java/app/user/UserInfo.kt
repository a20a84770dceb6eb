/*
 * Holds one user's profile, VIP and room fields as an immutable value, with a text form that lists
 * every field.
 */
package app.user

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Generated equality and hashing compare all fifteen fields, traceId and roomId included.
 */
data class UserInfo(
    val userId: Int,
    val name: String,
    val avatarUrl: String?,
    val sex: Int,
    val birthday: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val vipIconUrl: String?,
    val vipLevel: Int,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val isAdmin: Boolean,
    val isMysteriousInRoom: Boolean,
    val traceId: String?,
    val roomId: Int
) {
    /**
     * The text is prefixed "Model(" rather than the class name, and null fields print as "null".
     */
    override fun toString(): String =
        "Model(userId=$userId, name=$name, avatarUrl=$avatarUrl, sex=$sex, birthday=$birthday, " +
            "userLevel=$userLevel, receiverLevel=$receiverLevel, vipIconUrl=$vipIconUrl, vipLevel=$vipLevel, " +
            "vipNameColor=$vipNameColor, nameStyle=$nameStyle, isAdmin=$isAdmin, " +
            "isMysteriousInRoom=$isMysteriousInRoom, traceId=$traceId, roomId=$roomId)"
}
