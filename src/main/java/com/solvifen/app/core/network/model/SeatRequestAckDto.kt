package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Reponse a une demande de siege : `{ok, pending_count, already_pending, seat_id}`.
 */
@JsonClass(generateAdapter = true)
data class SeatRequestAckDto(
    val ok: Boolean = false,
    val pending_count: Int = 0,
    val already_pending: Boolean = false,
    val seat_id: Int = 0
)
