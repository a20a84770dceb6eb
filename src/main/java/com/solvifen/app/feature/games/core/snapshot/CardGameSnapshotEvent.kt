/*
 * Wraps a snapshot with the game key, room, session and revision it belongs to; the snapshot
 * itself may be absent.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameSnapshotEvent(
    @Json(name = "game_key") val gameKey: String = "",
    @Json(name = "room_id") val roomId: Long = 0,
    @Json(name = "session_id") val sessionId: String = "",
    val revision: Long = 0,
    val snapshot: CardGameSnapshot? = null,
)
