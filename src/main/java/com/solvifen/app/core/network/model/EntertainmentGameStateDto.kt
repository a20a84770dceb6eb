/*
 * Holds one room's game state as read from JSON. Only room_id is required; every other field has a
 * default that is used when its key is absent.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EntertainmentGameStateDto(
    val room_id: Int,
    val status: String = "off",
    val provider: String = "sud",
    @Json(name = "game_id") val game_id: String = "",
    val max_players: Int = 4,
    val started_by_user_id: Int = 0,
    val started_at: Int = 0,
    @Json(name = "players_user_ids") val players_user_ids: List<Int> = emptyList(),
)
