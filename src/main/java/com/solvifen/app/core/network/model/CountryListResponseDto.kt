/*
 * Holds the country list response for Moshi to decode; every key may be absent, leaving countries
 * empty and the rest null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CountryListResponseDto(
    val suggested_country_id: Int? = null,
    val countries: List<CountryInfoDto> = emptyList(),
    val suggested_region_group_id: Int? = null,
    val regions: List<RegionDto>? = null
)
