/*
 * Holds one team's result: team type, score tickets and two top-user lists, each with a zero or
 * empty default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LanreRelTeamResultDto(
    val team_type: Int = 0,
    val score_ticket: Int = 0,
    val top_receivers: List<LanreRelTopUserDto> = emptyList(),
    val top_supporters: List<LanreRelTopUserDto> = emptyList(),
) : Serializable
