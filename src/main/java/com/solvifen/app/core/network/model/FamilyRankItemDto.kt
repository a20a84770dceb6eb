/*
 * Declares the Moshi-mapped shape of one family ranking entry, in which only logo may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyRankItemDto(
  @Json(name = "family_id") val family_id: Int,
  @Json(name = "name") val name: String,
  @Json(name = "logo") val logo: String?,
  @Json(name = "family_level") val family_level: Int,
  @Json(name = "score") val score: Int,
)
