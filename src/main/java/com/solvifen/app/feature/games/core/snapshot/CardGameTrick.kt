/*
 * Holds one trick: its index, an optional leading seat stored under leader_seat, and the cards
 * played.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameTrick(
    val index: Int = 0,
    @Json(name = "leader_seat") val leaderSeat: Int? = null,
    val cards: List<CardGameTableCard> = emptyList(),
)
