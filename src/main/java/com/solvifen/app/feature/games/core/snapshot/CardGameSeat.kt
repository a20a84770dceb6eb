/*
 * Describes one seat at a card game table as read from and written to JSON with snake_case keys
 * through a Moshi-generated adapter; every property has a default, so any key may be absent.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * captainPriority defaults to 1, not 0, and the three Booleans default to false when their keys
 * are missing.
 */
@JsonClass(generateAdapter = true)
data class CardGameSeat(
    val seat: Int = 0,
    @Json(name = "seat_key") val seatKey: String? = null,
    @Json(name = "user_id") val userId: Long? = null,
    @Json(name = "is_bot") val isBot: Boolean = false,
    @Json(name = "bot_profile_index") val botProfileIndex: Int? = null,
    val team: Int? = null,
    @Json(name = "is_captain") val isCaptain: Boolean = false,
    @Json(name = "captain_priority") val captainPriority: Int = 1,
    @Json(name = "join_order") val joinOrder: Int? = null,
    val ready: Boolean = false,
    val presence: String? = null,
    @Json(name = "timeout_strikes") val timeoutStrikes: Int = 0,
    @Json(name = "away_since_ms") val awaySinceMs: Long? = null,
    @Json(name = "grace_until_ms") val graceUntilMs: Long? = null,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
)
