package app.family.ui

import com.solvifen.app.core.network.model.RankFramesDto

/** Cached rank data for one user and period. */
data class RankCacheEntry(
    val userId: Int,
    val period: String,
    val podium: List<FamilyRankModel>,
    val rest: ArrayList<FamilyRankModel>,
    val rankFrames: RankFramesDto?,
    val cachedAtMs: Long,
)
