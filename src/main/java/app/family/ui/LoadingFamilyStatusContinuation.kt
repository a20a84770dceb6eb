package app.family.ui

import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

/**
 * Resolves the active family under the loading overlay; without one the user is sent to the family screen.
 */
internal suspend fun FamilyDetailActivity.loadFamilyStatus() {
    // Any failure, including in the overlay helper, falls back to 0 and is handled as having no
    // family.
    val activeFamilyId = runCatching { LoadingOverlayHelper.runWithLoading(binding.tabBinding.loadingOverlay) { fetchActiveFamilyId() } }.getOrDefault(0)
    // With no active family this screen cannot show anything, so it hands off to the family screen
    // and closes.
    if (activeFamilyId <= 0) {
        startActivity(FamilyActivity.createIntent(this@loadFamilyStatus))
        finish()
        return
    }
    // familyId must be set before loadFromCacheOrFetch, which reads it.
    familyId = activeFamilyId
    loadFromCacheOrFetch()
}
