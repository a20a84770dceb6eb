package app.voice.room

import com.solvifen.app.feature.user.AvatarFrameView

/**
 * One avatar frame the seat renderer plays (VoiceSeatRenderer.renderState): the seat, the frame view it plays on,
 * the frame's URL, whether the seat is occupied, whether it is the host's frame (played with its effect) and its
 * place in the play order ([priority], lower first).
 */
data class AvatarFrameItem(
    val seatId: Int,
    val target: AvatarFrameView,
    val url: String,
    val occupied: Boolean,
    val showEffect: Boolean,
    val priority: Int,
) {
    /** The play order: the host's frame first, then occupied seats, then empty ones, each within [priority]. */
    fun sortKey(): Int = priority * 3 + if (showEffect) 0 else if (occupied) 1 else 2
}
