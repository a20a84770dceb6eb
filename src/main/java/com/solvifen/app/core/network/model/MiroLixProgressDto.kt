/*
 * Holds one period's progress parsed from JSON through Moshi, with each @Json name mapping a
 * snake_case key to a Kotlin property. Nullable fields accept an absent or null key, while fields
 * with defaults take their default when the key is missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter fails when a non-null field without a default, such as periodKey or
 * activeDays, is missing. A missing todayRemainingSeconds or penaltyPercent becomes -1,
 * dailyRequiredHours becomes 0, and todayDone becomes false.
 */
@JsonClass(generateAdapter = true)
data class MiroLixProgressDto(
    @Json(name = "period_key") val periodKey: String,
    @Json(name = "start_date") val startDate: String?,
    @Json(name = "end_date") val endDate: String?,
    @Json(name = "progress_ticket") val progressTicket: Int,
    @Json(name = "total_hours") val totalHours: Double,
    @Json(name = "updated_at") val updatedAt: String?,
    @Json(name = "achieved_target") val achievedTarget: MiroLixProgressTargetDto?,
    @Json(name = "next_target") val nextTarget: MiroLixProgressTargetDto?,
    @Json(name = "remaining_to_next") val remainingToNext: Int,
    @Json(name = "day_labels") val dayLabels: List<String>?,
    @Json(name = "daily_hours") val dailyHours: List<Double>?,
    @Json(name = "daily_success") val dailySuccess: List<Int>?,
    @Json(name = "daily_status") val dailyStatus: List<Int>?,
    @Json(name = "daily_required_hours") val dailyRequiredHours: Int = 0,
    @Json(name = "today_remaining_seconds") val todayRemainingSeconds: Int = -1,
    @Json(name = "today_done") val todayDone: Boolean = false,
    @Json(name = "active_days") val activeDays: Int,
    @Json(name = "period_total_days") val periodTotalDays: Int,
    @Json(name = "show_success_days") val showSuccessDays: Boolean,
    @Json(name = "successful_days") val successfulDays: Int,
    @Json(name = "penalty_percent") val penaltyPercent: Int = -1,
)
