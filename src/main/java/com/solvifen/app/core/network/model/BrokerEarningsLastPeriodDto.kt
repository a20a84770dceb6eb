/*
 * Carries one period's agency reward and broker payout in cents, an achieved count and a paid_at
 * value, each defaulting to zero or null when its JSON key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerEarningsLastPeriodDto(
    @param:Json(name = "period") val period: DordeMexPeriodDto? = null,
    @param:Json(name = "agency_reward_fud_cents") val agencyRewardFudCents: Long = 0L,
    @param:Json(name = "broker_paid_fud_cents") val brokerPaidFudCents: Long = 0L,
    @param:Json(name = "achieved_count") val achievedCount: Int = 0,
    @param:Json(name = "paid_at") val paidAt: Long? = null,
)
