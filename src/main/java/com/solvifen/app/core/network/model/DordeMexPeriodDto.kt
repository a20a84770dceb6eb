/*
 * Describes one period read from JSON, with snake_case key names. No field has a default, so each
 * key is expected to be present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexPeriodDto(
    @Json(name = "id") val id: Int,
    @Json(name = "target_system") val targetSystem: String,
    @Json(name = "period_key") val periodKey: String,
    @Json(name = "start_date") val startDate: String,
    @Json(name = "end_date") val endDate: String,
    @Json(name = "status") val status: String,
)
