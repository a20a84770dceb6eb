/*
 * Pairs an optional provider string with an optional LeaderccGameConfigDto, both defaulting to
 * null.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GamesProviderConfigLeaderccResponseDto(
  public val provider: String? = null,
  public val config: LeaderccGameConfigDto? = null,
)
