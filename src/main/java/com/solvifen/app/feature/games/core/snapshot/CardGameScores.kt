/*
 * Seat and team score lists, each defaulting to empty when absent.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameScores(
    val seats: List<Int> = emptyList(),
    val teams: List<Int> = emptyList(),
)
