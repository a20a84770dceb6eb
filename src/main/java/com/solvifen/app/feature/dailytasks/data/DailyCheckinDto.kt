/*
 * Holds the daily check-in summary from JSON: cycle, claim progress, claim flags, next cycle time
 * and day list, each with a default when absent.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyCheckinDto(
    val cycle_no: Int = 0,
    val claimed_days: Int = 0,
    val current_day: Int = 1,
    val next_day: Int = 1,
    val claimed_today: Boolean = false,
    val can_claim: Boolean = false,
    val month_complete: Boolean = false,
    val next_cycle_at: Long = 0L,
    val days: List<DailyCheckinDayDto> = emptyList(),
)
