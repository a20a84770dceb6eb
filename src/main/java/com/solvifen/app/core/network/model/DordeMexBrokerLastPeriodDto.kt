/*
 * Holds one broker period's payout totals and counts, and every property has a default, so any key
 * may be absent from the JSON.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerLastPeriodDto(
    @Json(name = "period_key") val periodKey: String? = null,
    @Json(name = "broker_paid_fud_cents") val brokerPaidFudCents: Long = 0L,
    @Json(name = "owner_paid_fud_cents") val ownerPaidFudCents: Long = 0L,
    @Json(name = "members_count") val membersCount: Int? = null,
    @Json(name = "achieved_count") val achievedCount: Int? = null,
)
