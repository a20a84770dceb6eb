/*
 * Pairs an optional provider string with an optional BaishunGameConfigDto, both defaulting to
 * null.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GamesProviderConfigResponseDto(
  public val provider: String? = null,
  public val config: BaishunGameConfigDto? = null,
)
