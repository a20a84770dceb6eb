/*
 * Holds a reply with two flags, an optional user object and an optional reason; each field falls
 * back to false or null when absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexResolveCandidateDto(
  @Json(name = "ok") val ok: Boolean = false,
  @Json(name = "user") val user: DordeMexCandidateUserDto? = null,
  @Json(name = "eligible") val eligible: Boolean = false,
  @Json(name = "ineligible_reason") val ineligibleReason: String? = null,
)
