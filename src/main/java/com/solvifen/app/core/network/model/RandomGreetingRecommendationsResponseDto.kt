/*
 * Recommendations payload holding an enabled flag, recommendation entries, sends left today and
 * modal interval and cap settings, each with a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RandomGreetingRecommendationsResponseDto(
    val enabled: Boolean = false,
    val recommendations: List<RandomGreetingRecommendationDto> = emptyList(),
    val remaining_sends_today: Int = 0,
    val modal_interval_seconds: Int = 600,
    val modal_daily_cap: Int = 5,
)
