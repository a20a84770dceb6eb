/*
 * Carries six required values under snake_case JSON names; generateAdapter has Moshi codegen
 * produce a dedicated adapter for it instead of using reflection.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexLiveDailyDto(
    @Json(name = "day_date") val dayDate: String,
    @Json(name = "ticket_earned") val ticketEarned: Int,
    @Json(name = "on_mic_seconds") val onMicSeconds: Int,
    @Json(name = "on_mic_hours") val onMicHours: Double,
    @Json(name = "days_met_flag") val daysMetFlag: Int,
    @Json(name = "success_flag") val successFlag: Int,
)
