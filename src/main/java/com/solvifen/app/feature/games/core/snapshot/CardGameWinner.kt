/*
 * Holds a card game's result, meaning the winning teams and seats, a tie flag and a score, each
 * with a default when absent from JSON.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardGameWinner(
    /** 获胜方队号列表 */
    val teams: List<Int> = emptyList(),
    /** 获胜方座位列表 */
    val seats: List<Int> = emptyList(),
    /** 是否平局 */
    @Json(name = "is_tie") val isTie: Boolean = false,
    val score: Int = 0
)
