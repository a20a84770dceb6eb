/*
 * Moshi-mapped record with six properties; each Int defaults to 0 and each String to null, so an
 * object missing any key still decodes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokerSelfDto(
    @Json(name = "broker_id") val brokerId: Int = 0,
    @Json(name = "broker_code") val brokerCode: String? = null,
    @Json(name = "commission_percent") val commissionPercent: Int = 0,
    @Json(name = "agency_id") val agencyId: Int = 0,
    @Json(name = "agency_name") val agencyName: String? = null,
    @Json(name = "members_count") val membersCount: Int = 0,
)
