/*
 * Holds a reward preview read from JSON: cent amounts are Long, and percentages and day counts are
 * Int. Every field defaults to zero, so a missing key reads as 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi finds DordeMexRewardPreviewDtoJsonAdapter through this annotation.
 */
@JsonClass(generateAdapter = true)
data class DordeMexRewardPreviewDto(
    @Json(name = "user_reward_fud_cents") val userRewardFudCents: Long = 0,
    @Json(name = "agency_reward_fud_cents") val agencyRewardFudCents: Long = 0,
    @Json(name = "broker_percent") val brokerPercent: Int = 0,
    @Json(name = "broker_share_fud_cents") val brokerShareFudCents: Long = 0,
    @Json(name = "owner_share_fud_cents") val ownerShareFudCents: Long = 0,
    @Json(name = "penalty_percent") val penaltyPercent: Int = 0,
    @Json(name = "penalty_deduction_fud_cents") val penaltyDeductionFudCents: Long = 0,
    @Json(name = "days_required") val daysRequired: Int = 0,
    @Json(name = "days_met") val daysMet: Int = 0,
)
