package app.family.ui

import android.view.View
import android.widget.Toast
import app.ui.loading.LoadingOverlayHelper
import java.util.concurrent.CancellationException

/**
 * Shows cached rankings first unless [rankCache] is given or [forceRefresh] is set,
 * then loads the rankings for [rankType] from the network and caches them.
 */
private suspend fun FamilyRankFragment.loadFamilyRank(
    rankCache: CachedFamilyRank?,
    forceRefresh: Boolean,
    rankType: String
) {
    try {
        if (rankCache == null && !forceRefresh) {
            loadCachedRank(rankType)?.let { cached ->
                if (binding != null) {
                    hasCachedData = true
                    bindPodium(cached.rankFrames)
                    showRankings(cached.list, cached.top)
                }
            }
        }

        binding!!.title.setText(2131886603)
        binding!!.title.visibility = View.GONE
        // The full loading indicator appears only on a first load with nothing on screen; a
        // pending refresh or cached list keeps it hidden.
        if (!refreshPending && !hasCachedData) {
            LoadingOverlayHelper.showLoading(binding!!.icon.primary)
        } else {
            LoadingOverlayHelper.hideLoading(binding!!.icon.primary)
        }

        val familyApi = viewModel.value
        val response = familyApi.api.getFamilyRank(rankType, limit = 50)
        rankFrames = response.rank_frames

        val topList = response.top.map { dto ->
            FamilyRankModel(
                familyId = dto.family_id,
                name = dto.name,
                logo = dto.logo,
                familyLevel = dto.family_level,
                score = dto.score
            )
        }
        val listList = response.list.map { dto ->
            FamilyRankModel(
                familyId = dto.family_id,
                name = dto.name,
                logo = dto.logo,
                familyLevel = dto.family_level,
                score = dto.score
            )
        }
        // Only the first three top entries fill the podium; the same trimmed list is cached.
        val displayTop = topList.take(3)
        bindPodium(rankFrames)
        showRankings(listList, displayTop)
        hasCachedData = true
        fetchAndCache(rankType, displayTop, listList, rankFrames)
    } catch (ex: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error toast.
        if (ex is CancellationException) throw ex
        context?.let { ctx ->
            Toast.makeText(ctx, 2131888753, Toast.LENGTH_SHORT).show()
        }
        // The placeholder replaces the list only when nothing was shown, so cached rankings stay
        // visible after a failure.
        if (binding != null && !hasCachedData) {
            showPlaceholder()
        }
    } finally {
        // The indicator is hidden and the pending refresh stopped on every path, including
        // cancellation.
        binding?.let { LoadingOverlayHelper.hideLoading(it.icon.primary) }
        stopPendingRefresh()
    }
}
