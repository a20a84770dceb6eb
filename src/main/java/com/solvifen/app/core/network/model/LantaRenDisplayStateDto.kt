package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * 房间展示状态。
 */
@JsonClass(generateAdapter = true)
data class LantaRenDisplayStateDto(
    val room_id: Int,
    val is_star_displayed: Boolean,
    val seats: List<VoiceSeatEarningsDto> = emptyList(),
    val version: Long = 0L,
    val top_user_id: Int = 0,
)
