/*
 * Moshi-mapped snapshot of a room's ranking: id and totals, two user-item lists that default to
 * empty, a required my item and optional rank frames.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LantaRenRankLeaderboardDto(
    val room_id: Int,
    val window: String,
    val total_score: Int,
    val participants_count: Int,
    val newest_gift_at: Int? = null,
    val top3: List<LantaRenRankUserItemDto> = emptyList(),
    val list: List<LantaRenRankUserItemDto> = emptyList(),
    val my: LantaRenRankUserItemDto,
    val rank_frames: RankFramesDto? = null
)
