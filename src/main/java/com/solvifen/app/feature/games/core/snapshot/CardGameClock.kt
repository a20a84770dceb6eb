/*
 * JSON model of a game clock: an optional token, kind, reason and millisecond timestamps, plus
 * per-seat entries in seats, which defaults to an empty list.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameClock(
    val token: String? = null,
    val kind: String? = null,
    val reason: String? = null,
    @Json(name = "started_at_ms") val startedAtMs: Long? = null,
    @Json(name = "opens_at_ms") val opensAtMs: Long? = null,
    @Json(name = "deadline_at_ms") val deadlineAtMs: Long? = null,
    val seats: List<CardGameClockSeat> = emptyList()
)
