/*
 * Holds random greeting settings parsed from JSON; every field has a default, so a missing key
 * falls back to its declared value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingConfigResponseDto(
    val enabled: Boolean = false,
    val is_female: Boolean = false,
    val gender: Int = 0,
    val remaining_sends_today: Int = 0,
    val modal_enabled: Boolean = false,
    val recommend_count: Int = 6,
    val modal_interval_seconds: Int = 600,
    val modal_daily_cap: Int = 5,
)
