/*
 * Models a JSON object carrying one required string under the key agency_code.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MiroLixTransferRequestDto(
  @Json(name = "agency_code") public val agencyCode: String,
)
