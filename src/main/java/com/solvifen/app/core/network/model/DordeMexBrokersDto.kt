/*
 * Carries a decoded broker list and its summary; a missing key falls back to an empty list or a
 * default summary.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexBrokersDto(
    @Json(name = "items")
    val items: List<DordeMexBrokerItemDto> = emptyList(),
    @Json(name = "summary")
    val summary: DordeMexBrokersSummaryDto = DordeMexBrokersSummaryDto(),
)
