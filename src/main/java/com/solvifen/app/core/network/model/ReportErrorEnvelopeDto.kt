/*
 * Wraps an optional error detail read from the JSON key detail.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportErrorEnvelopeDto(
    @Json(name = "detail") val detail: ReportErrorDetailDto?,
)
