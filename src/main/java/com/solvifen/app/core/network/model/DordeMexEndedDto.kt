/*
 * Moshi-parsed payload carrying a kind, agency name and end time, each of them nullable.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Null defaults let the generated adapter accept objects that omit any field.
 */
@JsonClass(generateAdapter = true)
data class DordeMexEndedDto(
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "agency_name") val agencyName: String? = null,
    @Json(name = "ended_at") val endedAt: Long? = null,
)
