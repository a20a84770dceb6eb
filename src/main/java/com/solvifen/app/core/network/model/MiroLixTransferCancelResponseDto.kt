/*
 * Models a JSON object holding one required boolean under the key ok.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MiroLixTransferCancelResponseDto(
  @Json(name = "ok") public val ok: Boolean,
)
