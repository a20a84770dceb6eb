/*
 * Holds a room's log items, an optional next_before_id and retention_days, which defaults to
 * seven.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomLogsResponseDto(
    val room_id: Int,
    val items: List<RoomLogItemDto>,
    val next_before_id: Long? = null,
    val retention_days: Int = 7,
)
