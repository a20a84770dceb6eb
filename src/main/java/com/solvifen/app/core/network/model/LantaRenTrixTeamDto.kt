/*
 * Holds one team's key, seat indices, user ids and total score, with empty-list or zero defaults
 * when a field is left out.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenTrixTeamDto(
    val team_key: String,
    val seat_indices: List<Int> = emptyList(),
    val user_ids: List<Int> = emptyList(),
    val total_score: Int = 0
)
