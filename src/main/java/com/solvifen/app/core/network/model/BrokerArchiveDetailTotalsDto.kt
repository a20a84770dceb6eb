/*
 * Holds summed archive figures: member and achieved counts plus a broker-paid amount in cents as a
 * Long, all zero when missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerArchiveDetailTotalsDto(
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "achieved_count") val achievedCount: Int = 0,
    @Json(name = "broker_paid_fud_cents") val brokerPaidFudCents: Long = 0L,
)
