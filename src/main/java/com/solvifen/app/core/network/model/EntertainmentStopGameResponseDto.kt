/*
 * Stop-game reply: room_id is required, and ok defaults to true.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentStopGameResponseDto(
    val ok: Boolean = true,
    val room_id: Int,
)
