/*
 * Holds one broker's share of earnings as read from JSON: identifiers, a commission percent,
 * counts and a paid amount in cents stored as a Long, with each field falling back to 0 or null
 * when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEarningsBrokerShareDto(
    @Json(name = "broker_id")
    val brokerId: Int = 0,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "broker_code")
    val brokerCode: String? = null,
    @Json(name = "commission_percent")
    val commissionPercent: Int = 0,
    @Json(name = "achieved_count")
    val achievedCount: Int = 0,
    @Json(name = "broker_paid_fud_cents")
    val brokerPaidFudCents: Long = 0,
    @Json(name = "members_count")
    val membersCount: Int = 0,
)
