/*
 * Carries a match number, an optional ended reason, outcome and lobby time, each with a default;
 * three properties use snake_case JSON names.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameMatch(
    @Json(name = "match_no") val matchNo: Int = 0,
    @Json(name = "ended_reason") val endedReason: String? = null,
    val outcome: CardGameOutcome? = null,
    @Json(name = "lobby_at_ms") val lobbyAtMs: Long? = null,
)
