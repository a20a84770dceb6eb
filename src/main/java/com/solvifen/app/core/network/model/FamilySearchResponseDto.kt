/*
 * Holds a family search result, a query and matching ranked items, each defaulted when its key is
 * absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilySearchResponseDto(
    @param:Json(name = "query") val query: String = "",
    @param:Json(name = "items") val items: List<FamilyRankItemDto> = emptyList(),
)
