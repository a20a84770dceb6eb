package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi builds MiroLixTransferSearchDtoJsonAdapter from this; items has no default, so the key
 * is required.
 */
@JsonClass(generateAdapter = true)
public data class MiroLixTransferSearchDto(
  @Json(name = "items")
  public val items: List<MiroLixAgencyDto>,
)
