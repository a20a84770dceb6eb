package app.voice.seat

import com.solvifen.app.core.network.model.UserPublicProfileDto

/**
 * 单条麦位请求：用户资料、座位号、请求时间（毫秒）和状态。
 */
data class SeatRequestItem(
    val profile: UserPublicProfileDto,
    val seatId: Int,
    val requestedAtMs: Long,
    val state: SeatState
)
