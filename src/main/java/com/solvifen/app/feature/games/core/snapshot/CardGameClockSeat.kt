/*
 * One seat's clock entry: the seat number, an optional deadline in milliseconds, and a timeout
 * that defaults to 30 seconds.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameClockSeat(
    val seat: Int = 0,
    @Json(name = "deadline_at_ms") val deadlineAtMs: Long? = null,
    @Json(name = "timeout_seconds") val timeoutSeconds: Int = 30
)
