/*
 * Request body that carries one agency code under the JSON key agency_code.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MiroLixResolveAgencyRequestDto(
  @Json(name = "agency_code") val agencyCode: String,
)
