/*
 * Groups a region, two flags, blocker strings, a nested request and a region list, each nullable
 * with a null default, for Moshi.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionChangeStateDto(
    val region: RegionDto? = null,
    val pending: Boolean? = null,
    val blockers: List<String>? = null,
    val can_request: Boolean? = null,
    val latest_request: RegionChangeRequestDto? = null,
    val regions: List<RegionDto>? = null,
)
