/*
 * Moshi-mapped record of one period's figures; every property has a default, so JSON missing any
 * key still decodes into an instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerPaidPeriodDto(
    @Json(name = "period_id") val periodId: Int = 0,
    @Json(name = "period_key") val periodKey: String? = null,
    @Json(name = "end_date") val endDate: String? = null,
    @Json(name = "broker_paid_fud_cents") val brokerPaidFudCents: Long = 0,
    @Json(name = "achieved_count") val achievedCount: Int? = null,
)
