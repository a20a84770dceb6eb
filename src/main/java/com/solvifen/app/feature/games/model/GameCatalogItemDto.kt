package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

/**
 * Single entry of the game catalog.
 */
@JsonClass(generateAdapter = true)
data class GameCatalogItemDto(
    val provider: String? = null,
    val category: String? = null,
    val game_id: Int = 0,
    val provider_game_id: String? = null,
    val name: String? = null,
    val img: String? = null,
    val url: String? = null,
    val half: Int = 0,
    val canvas_w: Int = 0,
    val canvas_h: Int = 0,
    val safe_h: Int = 0,
)
