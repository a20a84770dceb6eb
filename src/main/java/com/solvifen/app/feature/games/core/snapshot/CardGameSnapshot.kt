/*
 * Holds one full game-state snapshot as read from the wire, with a default on every field so a
 * payload missing any key still decodes. Seats, lobby, clock, match, game view and available
 * actions are nested lists or optional objects.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Game snapshot wire shape. Camel field names are mapped to the
 * snake_case wire via exact @Json annotations.
 */
@JsonClass(generateAdapter = true)
data class CardGameSnapshot(
    @Json(name = "session_id") val sessionId: String = "",
    @Json(name = "game_key") val gameKey: String = "",
    @Json(name = "room_id") val roomId: Long = 0,
    val status: String = "",
    val revision: Long = 0,
    @Json(name = "decision_revision") val decisionRevision: Long = 0,
    @Json(name = "status_revision") val statusRevision: Long = 0,
    @Json(name = "rules_version") val rulesVersion: Int = 0,
    @Json(name = "server_time_ms") val serverTimeMs: Long = 0,
    val viewer: CardGameViewer = CardGameViewer(),
    val config: CardGameConfig? = null,
    val teams: List<List<Int>> = emptyList(),
    @Json(name = "host_user_id") val hostUserId: Long? = null,
    @Json(name = "captain_user_id") val captainUserId: Long? = null,
    val seats: List<CardGameSeat> = emptyList(),
    val lobby: CardGameLobby? = null,
    val clock: CardGameClock? = null,
    val match: CardGameMatch? = null,
    val game: CardGameView? = null,
    val actions: List<CardGameActionEntry> = emptyList(),
) {
    /**
     * Returns the first entry whose type matches exactly, or null when none matches or actions is
     * empty; later entries with the same type are never returned.
     */
    fun findAction(type: String) = actions.firstOrNull { it.type == type }
}
