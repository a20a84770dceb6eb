/*
 * Moshi-serializable result record with two nullable strings and six lists that default to empty;
 * snake_case keys are mapped by @Json names, and entries of made may be null.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameResult(
    val contract: String? = null,
    @Json(name = "ended_reason")
    val endedReason: String? = null,
    val points: List<Int> = emptyList(),
    @Json(name = "team_points")
    val teamPoints: List<Int> = emptyList(),
    val totals: List<Int> = emptyList(),
    @Json(name = "team_totals")
    val teamTotals: List<Int> = emptyList(),
    @Json(name = "finish_order")
    val finishOrder: List<Int> = emptyList(),
    val made: List<Boolean?> = emptyList(),
)
