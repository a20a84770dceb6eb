/*
 * Holds the games access reply; keys absent from JSON take these defaults, such as unlock level
 * 15.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamesAccessResponseDto(
    val enabled: Boolean = false,
    val unlock_level: Int = 15,
    val user_level: Int = 0,
    val open_game: Int = 0,
    val reason: String? = null,
)
