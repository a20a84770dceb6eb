/*
 * Request body carrying a single integer voice_bg value for JSON serialization.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UpdateLantaRenBackgroundRequestDto(
  public val voice_bg: Int,
)
