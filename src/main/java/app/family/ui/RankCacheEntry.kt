package app.family.ui

import com.solvifen.app.core.network.model.RankFramesDto

/** Cached rank data for one user and period. */
internal data class RankCacheEntry(
    val userId: Int,
    val period: String,
    val podium: List<RankUser?>,
    val rest: ArrayList<RankUser>,
    val rankFrames: RankFramesDto?,
    val cachedAtMs: Long,
)
