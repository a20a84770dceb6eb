/*
 * Holds a leaderboard for one window: a total value, a participant count, top-three and full entry
 * lists, a separate my entry and optional rank frames.
 */
package com.solvifen.app.feature.globalrank.model

import com.solvifen.app.core.network.model.RankFramesDto
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GlobalRankLeaderboardDto(
    val window: String,
    val total_value: Double,
    val participants_count: Int,
    val top3: List<GlobalRankUserItemDto> = emptyList(),
    val list: List<GlobalRankUserItemDto> = emptyList(),
    val my: GlobalRankUserItemDto,
    val rank_frames: RankFramesDto? = null,
)
