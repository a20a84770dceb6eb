/*
 * Carries one member's archived result for a single period as decoded from JSON. It sets the
 * required amounts, hours and days beside what was earned and met, and pairs the penalty flag and
 * percent with cent amounts for the user, agency, broker and owner shares.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds the adapter, and each property has a default. A missing key therefore
 * yields 0, false, null or an empty daily list; an absent "penalty_percent" reads as 0. An
 * explicit JSON null for a non-nullable property still makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class DordeMexMemberArchiveDetailDto(
    @Json(name = "agency_id") val agencyId: Int = 0,
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "target_system") val targetSystem: String? = null,
    @Json(name = "period") val period: DordeMexPeriodDto? = null,
    @Json(name = "settled") val settled: Boolean = false,
    @Json(name = "achieved") val achieved: Boolean = false,
    @Json(name = "achieved_title") val achievedTitle: String? = null,
    @Json(name = "required_ticket") val requiredTicket: Long = 0L,
    @Json(name = "required_hours") val requiredHours: Int = 0,
    @Json(name = "required_days") val requiredDays: Int = 0,
    @Json(name = "earned_ticket") val earnedTicket: Long = 0L,
    @Json(name = "total_hours") val totalHours: Double = 0.0,
    @Json(name = "days_met") val daysMet: Int = 0,
    @Json(name = "user_reward_base_fud_cents") val userRewardBaseFudCents: Long = 0L,
    @Json(name = "user_reward_paid_fud_cents") val userRewardPaidFudCents: Long = 0L,
    @Json(name = "penalty_applied") val penaltyApplied: Boolean = false,
    @Json(name = "penalty_percent") val penaltyPercent: Int = 0,
    @Json(name = "penalty_deduction_fud_cents") val penaltyDeductionFudCents: Long = 0L,
    @Json(name = "agency_reward_fud_cents") val agencyRewardFudCents: Long = 0L,
    @Json(name = "daily") val daily: List<DordeMexLiveDailyDto> = emptyList(),
    @Json(name = "special_id_code") val specialIdCode: String? = null,
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "broker_name") val brokerName: String? = null,
    @Json(name = "broker_percent") val brokerPercent: Int = 0,
    @Json(name = "broker_share_fud_cents") val brokerShareFudCents: Long = 0L,
    @Json(name = "owner_share_fud_cents") val ownerShareFudCents: Long = 0L,
)
