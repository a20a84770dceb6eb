/*
 * Holds one decoded family ranking payload: a period, a top list and a full list of ranked items,
 * plus optional rank frames that default to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FamilyRankResponseDto(
    @param:Json(name = "period") val period: String,
    @param:Json(name = "top") val top: List<FamilyRankItemDto>,
    @param:Json(name = "list") val list: List<FamilyRankItemDto>,
    @param:Json(name = "rank_frames") val rank_frames: RankFramesDto? = null,
)
