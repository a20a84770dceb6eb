/*
 * Bundles an optional winner, a ranking, score and team-score lists and a round count; every
 * property has a default, so JSON may omit any key.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameOutcome(
    val winner: CardGameWinner? = null,
    val ranking: List<CardGameRank> = emptyList(),
    val scores: List<Int> = emptyList(),
    @Json(name = "team_scores") val teamScores: List<Int> = emptyList(),
    val rounds: Int = 0,
)
