package app.family.ui

import app.ui.loading.LoadingOverlayHelper
import kotlin.coroutines.cancellation.CancellationException
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

/**
 * Resolves the active family under the loading overlay; without one the user is sent to the family screen.
 */
internal suspend fun FamilyDetailActivity.loadFamilyStatus() {
    // Cancellation is passed on; any other failure, including in the overlay helper, leaves the
    // screen as it is rather than being handled as having no family.
    val activeFamilyId = runCatching { LoadingOverlayHelper.runWithLoading(binding.tabBinding.loadingOverlay) { fetchActiveFamilyId() } }.getOrElse { e ->
        if (e is CancellationException) throw e
        return
    }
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
