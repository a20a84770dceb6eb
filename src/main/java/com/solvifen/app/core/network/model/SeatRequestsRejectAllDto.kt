package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Reponse au rejet de toutes les demandes de siege : `{ok, pending_count, rejected}`.
 */
@JsonClass(generateAdapter = true)
data class SeatRequestsRejectAllDto(
    val ok: Boolean = false,
    val pending_count: Int = 0,
    val rejected: Int = 0
)
