/*
 * Models a JSON object with two required fields: boolean ok and string status.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MiroLixTransferRequestResponseDto(
  @Json(name = "ok") public val ok: Boolean,
  @Json(name = "status") public val status: String,
)
