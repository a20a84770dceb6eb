/*
 * One cached leaderboard page with its creation time and paging state, the form read from and
 * written to disk.
 */
package app.globalrank.cache

import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto

data class RankCacheEntry(
    val createdAtMs: Long,
    val dto: GlobalRankLeaderboardDto,
    val nextPage: Int,
    val hasMore: Boolean,
) {
    override fun toString(): String =
        "Entry(createdAtMs=$createdAtMs, dto=$dto, nextPage=$nextPage, hasMore=$hasMore)"
}
