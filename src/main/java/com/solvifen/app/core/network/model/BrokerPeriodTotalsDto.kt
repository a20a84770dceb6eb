/*
 * Five numeric fields read from snake_case keys through a Moshi-generated adapter; absent counts
 * become zero, while an absent achievedCount stays null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerPeriodTotalsDto(
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "total_earned_ticket") val totalEarnedTicket: Int = 0,
    @Json(name = "total_hours") val totalHours: Double = 0.0,
    @Json(name = "broker_paid_fud_cents") val brokerPaidFudCents: Int = 0,
    @Json(name = "achieved_count") val achievedCount: Int? = null,
)
