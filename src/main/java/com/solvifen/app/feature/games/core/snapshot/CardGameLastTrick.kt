package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Der zuletzt abgeschlossene Stich inkl. [winnerSeat]. */
@JsonClass(generateAdapter = true)
data class CardGameLastTrick(
    @Json(name = "winner_seat") val winnerSeat: Int? = null,
    val cards: List<CardGameTableCard> = emptyList(),
)
