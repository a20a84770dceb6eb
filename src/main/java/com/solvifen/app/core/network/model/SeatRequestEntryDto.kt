package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Demande de siege : `{user_id, seat_id, requested_at}`. `user_id` est
 * obligatoire ; `seat_id` et `requested_at` valent 0 par defaut.
 */
@JsonClass(generateAdapter = true)
data class SeatRequestEntryDto(
    val user_id: Int,
    val seat_id: Int = 0,
    val requested_at: Long = 0L
)
