/*
 * Holds one page of candidate DTOs with paging fields; every key has a default, so {} gives page
 * 1, limit 20, has_next false and empty items.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyTransferCandidatesResponseDto(
    @Json(name = "family_id") val family_id: Int = 0,
    @Json(name = "total") val total: Int = 0,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "limit") val limit: Int = 20,
    @Json(name = "has_next") val has_next: Boolean = false,
    @Json(name = "items") val items: List<FamilyTransferCandidateDto> = emptyList(),
)
