/*
 * Holds one page of archive items and a total count, and defaults to an empty list and 0 when keys
 * are missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerArchiveListDto(
    @Json(name = "items")
    val items: List<BrokerArchiveItemDto> = emptyList(),
    @Json(name = "total")
    val total: Int = 0,
)
