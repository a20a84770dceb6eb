/*
 * Holds one ranking period parsed from JSON; id and target_system are required, period_key
 * defaults to an empty string, and the dates and status default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyRankPeriodDto(
    @Json(name = "id") val id: Int,
    @Json(name = "target_system") val targetSystem: String,
    @Json(name = "period_key") val periodKey: String = "",
    @Json(name = "start_date") val startDate: String? = null,
    @Json(name = "end_date") val endDate: String? = null,
    @Json(name = "status") val status: String? = null,
)
