/*
 * Holds an optional provider string and an optional FudoGameConfigDto, both defaulting to null.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GamesProviderConfigFudoResponseDto(
  public val provider: String? = null,
  public val config: FudoGameConfigDto? = null,
)
