/*
 * Carries one required password string under the JSON key "password".
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexPortalPasswordRequestDto(
  @Json(name = "password") val password: String,
)
