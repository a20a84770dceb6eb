/*
 * Wraps a list of join requests with a total count, and both fall back to defaults when their keys
 * are absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexJoinRequestsDto(
    @param:Json(name = "items")
    val items: List<DordeMexJoinRequestItemDto> = emptyList(),
    @param:Json(name = "total")
    val total: Int = 0,
)
