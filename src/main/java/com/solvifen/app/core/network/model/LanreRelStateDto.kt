/*
 * Holds one snapshot of battle and round state parsed by Moshi; every field has a default, so an
 * absent JSON key yields zero, null or an empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

/**
 * The generated adapter maps JSON keys to these snake_case property names exactly, since no
 * renames are given.
 */
@JsonClass(generateAdapter = true)
data class LanreRelStateDto(
    val battle_status: Int = 0,
    val battle_start: Int = 0,
    val battle_end: Int = 0,
    val battle_duration: Int = 0,
    val battle_team_type: Int = 0,
    val battle_red_team_score: Int = 0,
    val battle_blue_team_score: Int = 0,
    val battle_red_team_level: Int = 0,
    val battle_blue_team_level: Int = 0,
    val battle_host_active: Int = 0,
    val now_ts: Int = 0,
    val remaining_sec: Int = 0,
    val cooldown_remaining_sec: Int = 0,
    val last_result: LanreRelResultDto? = null,
    val cooldown_sec: Int = 0,
    val round_number: Int = 0,
    val round_id: Int = 0,
    val level_thresholds: List<LanreRelLevelThresholdDto> = emptyList(),
    val red_team: LanreRelTeamStateDto? = null,
    val blue_team: LanreRelTeamStateDto? = null
)
