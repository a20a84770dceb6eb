/*
 * Moshi-serialised request with a duration and a team type defaulting to zero.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanreRelConfigRequestDto(
    val duration_sec: Int,
    val host_team_type: Int = 0,
)
