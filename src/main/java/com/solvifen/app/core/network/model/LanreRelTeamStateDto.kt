/*
 * Holds a team's ticket score, level progress and two optional top users; every parameter has a
 * default, so any JSON key may be missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
/** Состояние команды в LanreRel. */
data class LanreRelTeamStateDto(
    val team_type: Int = 0,
    val score_ticket: Int = 0,
    val level: Int = 0,
    val level_score: Int = 0,
    val next_level_score: Int = 0,
    val star: LanreRelTopUserDto? = null,
    val top_supporter: LanreRelTopUserDto? = null
)
