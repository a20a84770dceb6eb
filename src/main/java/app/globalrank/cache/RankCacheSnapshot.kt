/*
 * Same fields as RankCacheEntry, used as the in-memory cache's value; its toString also prints the
 * label Entry.
 */
package app.globalrank.cache

import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto

internal data class RankCacheSnapshot(
    val createdAtMs: Long,
    val dto: GlobalRankLeaderboardDto,
    val nextPage: Int,
    val hasMore: Boolean
) {
    override fun toString(): String =
        "Entry(createdAtMs=$createdAtMs, dto=$dto, nextPage=$nextPage, hasMore=$hasMore)"
}
