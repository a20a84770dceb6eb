/*
 * Describes one history entry decoded from JSON, with each property bound by @Json to its
 * snake_case key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter has Moshi codegen build the adapter; non-null properties without defaults must
 * be present and non-null or decoding fails, while an absent startDate or endDate becomes null.
 */
@JsonClass(generateAdapter = true)
data class MiroLixHistoryItemDto(
    @Json(name = "period_key") val periodKey: String,
    @Json(name = "start_date") val startDate: String? = null,
    @Json(name = "end_date") val endDate: String? = null,
    @Json(name = "system") val system: String,
    @Json(name = "agency_id") val agencyId: Int,
    @Json(name = "agent_code") val agentCode: String?,
    @Json(name = "agency_name") val agencyName: String?,
    @Json(name = "progress_ticket") val progressTicket: Int,
    @Json(name = "total_hours") val totalHours: Double,
    @Json(name = "days_met") val daysMet: Int,
    @Json(name = "days_required") val daysRequired: Int,
    @Json(name = "user_reward_fud") val userRewardFud: Double,
    @Json(name = "estimated_user_fud") val estimatedUserFud: Double,
    @Json(name = "penalty_applied") val penaltyApplied: Boolean,
    @Json(name = "penalty_deduction_fud") val penaltyDeductionFud: Double,
    @Json(name = "achieved_target") val achievedTarget: MiroLixProgressTargetDto?,
)
