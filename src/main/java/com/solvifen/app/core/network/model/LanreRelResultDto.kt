/*
 * Holds one round's result as read from JSON: round id, winning team type, two team scores, tie
 * flag, optional team and top-user entries, and a supporters list; only round_id has no default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LanreRelResultDto(
    val round_id:          Int,
    val winner_team_type:  Int  = 0,
    val red_team_score:    Int  = 0,
    val blue_team_score:   Int  = 0,
    val is_tie:            Boolean = false,
    val red_team:          LanreRelTeamResultDto? = null,
    val blue_team:         LanreRelTeamResultDto? = null,
    val top_receiver:      LanreRelTopUserDto?    = null,
    val top_supporters:    List<LanreRelTopUserDto> = emptyList(),
) : Serializable
