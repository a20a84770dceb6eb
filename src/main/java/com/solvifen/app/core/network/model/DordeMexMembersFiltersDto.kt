/*
 * Holds a direct count and a broker list read from JSON; either key may be absent and then takes
 * its default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexMembersFiltersDto(
    @Json(name = "direct_count") val directCount: Int = 0,
    @Json(name = "brokers") val brokers: List<DordeMexBrokerFilterDto> = emptyList(),
)
