/*
 * Carries the display state of one seat: its flags, the occupant's identity and avatar, and name
 * styling. The @JvmField properties are read by Java as plain fields instead of through getters.
 * Equality still comes from the data class over all fourteen properties.
 */
package app.voice.room

import com.solvifen.app.core.network.model.NameStyleDto

data class SeatItem(
    @JvmField val seatId: Int,
    val label: String,
    val occupied: Boolean,
    @JvmField val isLocked: Boolean,
    @JvmField val isSeatMuted: Boolean,
    @JvmField val isRequestMode: Boolean,
    val userId: Int?,
    @JvmField val avatarUrl: String?,
    val avatarFrameUrl: String?,
    @JvmField val isMysteriousInRoom: Boolean,
    val isRoomOwner: Boolean,
    val giftEarnings: Int,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
) {
    /**
     * The printed class name is VoiceSeatUiModel, not SeatItem, so log searches must use that
     * name.
     */
    override fun toString(): String =
        "VoiceSeatUiModel(seatId=$seatId, label=$label, occupied=$occupied, isLocked=$isLocked" +
            ", isSeatMuted=$isSeatMuted, isRequestMode=$isRequestMode, userId=$userId, avatarUrl=$avatarUrl" +
            ", avatarFrameUrl=$avatarFrameUrl, isMysteriousInRoom=$isMysteriousInRoom, isRoomOwner=$isRoomOwner" +
            ", giftEarnings=$giftEarnings, vipNameColor=$vipNameColor, nameStyle=$nameStyle)"
}
