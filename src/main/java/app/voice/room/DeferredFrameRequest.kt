package app.voice.room

import com.solvifen.app.feature.user.AvatarFrameView

/**
 * A request to attach an avatar frame image to a seat's frame view, held until it can be applied.
 */
data class DeferredFrameRequest(
    val seatId: Int,
    val target: AvatarFrameView,
    val url: String,
    val occupied: Boolean,
    val isHost: Boolean,
    val attachAttempt: Int,
)
