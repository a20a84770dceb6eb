package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Seat mode configuration.
 */
@JsonClass(generateAdapter = true)
data class SeatModeDto(
    val id: Int,
    val seat_count: Int,
    val is_enabled: Boolean = true,
    val is_default: Boolean = false,
    val reason: String? = null,
    val unlock_level: Int? = null
)
