/*
 * Holds rank data from JSON: two strings and an Int, each null when its key is missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexEntryRankDto(
    @Json(name = "system") val system: String? = null,
    @Json(name = "period_key") val periodKey: String? = null,
    @Json(name = "rank") val rank: Int? = null,
)
