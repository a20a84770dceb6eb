/*
 * Lists the seat numbers still pending and those already done, plus card identifiers as strings;
 * each list defaults to empty when its key is absent from the JSON.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameDoubling(
    @Json(name = "pending_seats") val pendingSeats: List<Int> = emptyList(),
    @Json(name = "done_seats") val doneSeats: List<Int> = emptyList(),
    @Json(name = "eligible_cards") val eligibleCards: List<String> = emptyList()
)
