/*
 * Holds the broker part of an entry read from JSON: snake_case keys map to these fields, the
 * counts default to zero and missing text or objects to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEntryBrokerDto(
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "commission_percent") val commissionPercent: Int = 0,
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "last_period") val lastPeriod: DordeMexBrokerPaidPeriodDto? = null,
)
