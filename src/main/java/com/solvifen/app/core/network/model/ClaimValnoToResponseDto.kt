/*
 * Moshi-parsed claim result with bag and room ids, status, winnings and timers.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires only bag_id, room_id and status; absent fields take their Kotlin
 * defaults.
 */
@JsonClass(generateAdapter = true)
data class ClaimValnoToResponseDto(
    val ok: Boolean = true,
    val bag_id: Int,
    val room_id: Int,
    val status: String,
    val diamonds_won: Int = 0,
    val claimed_at: Int = 0,
    val user_balance_diamonds: Int? = null,
    val seconds_until_open: Int = 0,
    val seconds_until_expire: Int = 0,
    val bag_completed: Boolean = false,
)
