/*
 * Holds one member's live progress preview as read from JSON, keyed by snake_case field names,
 * with nested period, target, daily and reward objects.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fails on a missing or null non-null field. Only specialIdCode and
 * rewardPreview may be absent, and both fall back to null.
 */
@JsonClass(generateAdapter = true)
data class DordeMexMemberLivePreviewDto(
    @Json(name = "agency_id") val agencyId: Int,
    @Json(name = "user_id") val userId: Int,
    @Json(name = "target_system") val targetSystem: String,
    @Json(name = "period") val period: DordeMexPeriodDto,
    @Json(name = "earned_ticket") val earnedTicket: Int,
    @Json(name = "total_hours") val totalHours: Double,
    @Json(name = "days_met") val daysMet: Int,
    @Json(name = "achieved_target") val achievedTarget: DordeMexTargetDto?,
    @Json(name = "next_target") val nextTarget: DordeMexTargetDto?,
    @Json(name = "remaining_to_next") val remainingToNext: Int,
    @Json(name = "daily") val daily: List<DordeMexLiveDailyDto>,
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "reward_preview") val rewardPreview: DordeMexRewardPreviewDto? = null
)
