/*
 * Holds archive totals decoded from JSON; the first five values fall back to zero when their key
 * is missing, and the last three stay null unless the payload sends them.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The two cent totals at the end are Long, while the earlier two are Int.
 */
@JsonClass(generateAdapter = true)
data class DordeMexArchiveTotalsDto(
    @Json(name = "members_count") val membersCount: Int = 0,
    @Json(name = "total_earned_ticket") val totalEarnedTicket: Int = 0,
    @Json(name = "total_hours") val totalHours: Double = 0.0,
    @Json(name = "users_paid_fud_cents") val usersPaidFudCents: Int = 0,
    @Json(name = "agency_paid_fud_cents") val agencyPaidFudCents: Int = 0,
    @Json(name = "achieved_count") val achievedCount: Int? = null,
    @Json(name = "brokers_paid_fud_cents") val brokersPaidFudCents: Long? = null,
    @Json(name = "owner_paid_fud_cents") val ownerPaidFudCents: Long? = null,
)
