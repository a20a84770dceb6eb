/*
 * Carries one required query string under the JSON key "query".
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexResolveCandidateRequestDto(
  @Json(name = "query") val query: String,
)
