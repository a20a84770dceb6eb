/*
 * Holds a user's check-in state: user_id is required, and the other fields default to zero, false,
 * an empty list or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInStateResponseDto(
    val user_id: Int,
    val start_day_ts: Int = 0,
    val last_claim_ts: Int = 0,
    val today_day_ts: Int = 0,
    val day_index: Int = 0,
    val ended: Boolean = false,
    val claimed_today: Boolean = false,
    val claimed_days: List<Int> = emptyList(),
    val reward_today: CheckInRewardConfigDto? = null,
)
