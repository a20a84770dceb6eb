package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Pairs a required ok flag with an agency object that the JSON may leave null.
 */
@JsonClass(generateAdapter = true)
data class MiroLixResolveAgencyResponseDto(
  @Json(name = "ok") val ok: Boolean,
  @Json(name = "agency") val agency: MiroLixAgencyDto?,
)
