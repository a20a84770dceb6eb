/*
 * Holds a games catalog reply: optional provider and category, plus catalog items that default to
 * an empty list.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamesCatalogResponseDto(
    val provider: String? = null,
    val category: String? = null,
    val items: List<GameCatalogItemDto> = emptyList(),
)
