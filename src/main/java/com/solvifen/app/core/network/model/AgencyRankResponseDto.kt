/*
 * Holds a ranking response: required system and period_selector strings, an optional period, items
 * defaulting to an empty list, and an optional mine entry.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyRankResponseDto(
    @Json(name = "system") val system: String,
    @Json(name = "period_selector") val periodSelector: String,
    @Json(name = "period") val period: AgencyRankPeriodDto? = null,
    @Json(name = "items") val items: List<AgencyRankItemDto> = emptyList(),
    @Json(name = "mine") val mine: AgencyRankItemDto? = null,
)
