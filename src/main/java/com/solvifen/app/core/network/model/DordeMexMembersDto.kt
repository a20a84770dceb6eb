/*
 * Member list response holding items, a total count and optional filters, each defaulting when its
 * JSON key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexMembersDto(
    @Json(name = "items") val items: List<DordeMexMemberItemDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
    @Json(name = "filters") val filters: DordeMexMembersFiltersDto? = null,
)
