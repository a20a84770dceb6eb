/*
 * Models a transfer record for Moshi: status is a required string, while to_name, to_code,
 * requested_at and effective_at may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MiroLixTransferDto(
  @Json(name = "status") public val status: String,
  @Json(name = "to_name") public val toName: String?,
  @Json(name = "to_code") public val toCode: String?,
  @Json(name = "requested_at") public val requestedAt: String?,
  @Json(name = "effective_at") public val effectiveAt: String?,
)
