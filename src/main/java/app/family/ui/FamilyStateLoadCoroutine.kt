/*
 * Fetches the user's family membership and either opens the family detail screen or shows the
 * landing content. On any exception it falls back to a locally cached state. The overlay, when
 * requested, is hidden in finally, so it goes away on redirect, success and failure alike.
 */
package app.family.ui

import app.layout.segment.familyDetailIntent
import cache.FamilyStateCache
import app.session2.UserSession2
import app.ui.loading.LoadingOverlayHelper
import android.view.View
import com.solvifen.app.feature.family.ui.FamilyActivity

internal suspend fun FamilyActivity.routeToFamilyState(showOverlay: Boolean) {
    try {
        val state = viewModel.value.fetchMyFamilyState()
        // Only an active_ state with a positive id counts as a family; for example, an active_
        // state with id 0 falls through.
        if (state.membership_state.startsWith("active_") && state.family_id > 0) {
            startActivity(familyDetailIntent(this, state.family_id))
            finish()
            return
        }
        showFamilyContent(state.can_create_family || state.membership_state == "pending_join")
    } catch (e: Exception) {
        showCachedFamilyState()
    } finally {
        if (showOverlay) {
            hideOverlay()
        }
    }
}

// Uses the cached membership of the current user when the request fails.
private fun FamilyActivity.showCachedFamilyState() {
    val userId = UserSession2.getUserId(this) ?: 0
    // A cache saved for another user is ignored, and a missing user id becomes 0.
    val cached = FamilyStateCache.cachedFamilyState?.takeIf { it.userId == userId }
    val canStillShowFamilyUi = when (cached?.membershipState) {
        "pending_join" -> true
        "no_family" -> cached != null && System.currentTimeMillis() - cached.checkedAtMs < 60_000L
        else -> false
    }
    showFamilyContent(canStillShowFamilyUi)
}

private fun FamilyActivity.hideOverlay() {
    LoadingOverlayHelper.hideLoading((binding.footerView as app.dispatch4.MultiTypeDispatcher).primary as View)
}
