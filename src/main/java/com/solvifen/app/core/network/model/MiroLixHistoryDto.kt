/*
 * One page of history items, with an optional untyped pagination map and a has_more flag
 * defaulting to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixHistoryDto(
    @Json(name = "items") val items: List<MiroLixHistoryItemDto>,
    @Json(name = "pagination") val pagination: Map<String, Any?>?,
    @Json(name = "has_more") val hasMore: Boolean? = null,
)
