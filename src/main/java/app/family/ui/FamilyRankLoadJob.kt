/*
 * Loads family rankings for a rank type, showing cached entries first, then the network result,
 * and writes the fresh result back to the cache. The flags hasCachedData and refreshPending decide
 * whether the loading overlay appears and whether a failure replaces the list with a placeholder.
 * The finally block always hides the overlay and ends the pending refresh, whether the load
 * succeeded or failed.
 */
package app.family.ui

import android.view.View
import android.widget.Toast
import app.family.FamilyApi
import app.family.ui.FamilyRankFragment.Companion.fetchAndCache
import app.family.ui.FamilyRankFragment.Companion.loadEntry
import app.ui.loading.LoadingOverlayHelper
import java.util.concurrent.CancellationException

/**
 * Shows cached rankings first unless [rankCache] is given or [forceRefresh] is set,
 * then loads the rankings for [rankType] from the network and caches them.
 */
internal suspend fun FamilyRankFragment.loadFamilyRank(
    rankCache: RankCacheEntry?,
    forceRefresh: Boolean,
    rankType: String
) {
    try {
        // The cache is read only when no entry was passed in and the refresh is not forced;
        // binding is checked because it may be null.
        if (rankCache == null && !forceRefresh) {
            loadEntry(rankType)?.let { cached ->
                if (binding != null) {
                    hasCachedData = true
                    bindPodium(cached.rankFrames)
                    showRankings(cached.rest, cached.podium)
                }
            }
        }

        binding!!.title.setText(2131886603)
        binding!!.title.visibility = View.GONE
        // The overlay is shown only on a cold load. A pull refresh, or data already shown from
        // cache, hides it so the visible list stays on screen.
        if (!refreshPending && !hasCachedData) {
            LoadingOverlayHelper.showLoading(binding!!.overlay.primary)
        } else {
            LoadingOverlayHelper.hideLoading(binding!!.overlay.primary)
        }

        // If viewModel is not a FamilyApi, the cast throws and the catch below handles it like any
        // other failure.
        val familyApi = viewModel as FamilyApi
        val response = familyApi.api.getFamilyRankings(rankType, limit = 50)
        rankFrames = response.rank_frames

        val topList = response.top.map { dto ->
            FamilyRankModel(
                familyId = dto.family_id,
                name = dto.name,
                logo = dto.logo,
                level = dto.family_level,
                score = dto.score
            )
        }
        val listList = response.list.mapTo(ArrayList()) { dto ->
            FamilyRankModel(
                familyId = dto.family_id,
                name = dto.name,
                logo = dto.logo,
                level = dto.family_level,
                score = dto.score
            )
        }
        // The podium holds at most three entries: a top list of five yields its first three, and
        // shorter lists pass through unchanged.
        val displayTop = topList.take(3)
        bindPodium(rankFrames)
        showRankings(listList, displayTop)
        // Once data is shown, a later failure keeps the list on screen instead of showing the
        // placeholder.
        hasCachedData = true
        fetchAndCache(rankType, displayTop, listList, rankFrames)
    } catch (ex: Exception) {
        // Cancellation is rethrown so the coroutine stops without showing the error toast.
        if (ex is CancellationException) throw ex
        context?.let { ctx ->
            Toast.makeText(ctx, 2131888753, Toast.LENGTH_SHORT).show()
        }
        // The placeholder appears only when nothing, from either the cache or the network, is on
        // screen.
        if (binding != null && !hasCachedData) {
            showPlaceholder()
        }
    } finally {
        // binding may already be null here, so the overlay is hidden only when a view exists.
        binding?.let { LoadingOverlayHelper.hideLoading(it.overlay.primary) }
        stopPendingRefresh()
    }
}
