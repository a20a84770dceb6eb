/*
 * Start-game request body: game_id is required, provider defaults to "sud" and max_players
 * defaults to 4.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentStartGameRequestDto(
    val provider: String = "sud",
    @Json(name = "game_id") val game_id: String,
    val max_players: Int = 4,
)
