package app.family.ui

import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

/**
 * Reloads the family data, with or without the loading overlay, and ends the pull-to-refresh of the current request.
 */
internal suspend fun FamilyDetailActivity.toggleLoading(
    showLoading: Boolean,
    refresh: Boolean,
    capturedRequestSeq: Int,
) {
    try {
        if (showLoading) {
            LoadingOverlayHelper.runWithLoading(binding.tabBinding.loadingOverlay) {
                reloadMembership()
            }
        } else {
            loadFamilyData(showDialogErr = false, refresh = refresh)
        }
    } finally {
        // The pull-to-refresh ends even when loading throws, but only if no newer request started
        // meanwhile.
        if (capturedRequestSeq == requestSeq) {
            pullRefreshHelper?.finishRefresh()
        }
    }
}
