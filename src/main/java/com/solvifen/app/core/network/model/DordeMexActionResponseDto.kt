/*
 * Holds an action response whose single ok flag is true when the JSON leaves it out.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DordeMexActionResponseDto(
  @Json(name = "ok") val ok: Boolean = true,
)
