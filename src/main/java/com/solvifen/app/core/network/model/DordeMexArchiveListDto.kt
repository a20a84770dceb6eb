/*
 * Holds archive period items and a total, each defaulting when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexArchiveListDto(
    @Json(name = "items") val items: List<DordeMexArchivePeriodItemDto> = emptyList(),
    @Json(name = "total") val total: Int = 0,
)
