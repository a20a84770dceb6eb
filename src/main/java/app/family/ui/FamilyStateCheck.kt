/*
 * Asks the view model to dismiss the activity's family, then either records a no-family state and
 * closes, or reports the error and exits or refreshes.
 */
package app.family.ui

import android.widget.Toast
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import familystate.FamilyStateStore

internal suspend fun FamilyDetailActivity.checkFamilyState() {
    try {
        val ok = viewModel.dismissFamily(familyId)
        // The result is a pair: first is the success flag, second the error message.
        if (ok.first) {
            // On success, stores a no-family state that allows creating and joining, then closes
            // the activity.
            FamilyStateStore.applyState(
                this, FamilyMyStateResponseDto(
                    "no_family",
                    0,
                    "none",
                    "none",
                    canCreate = true,
                    canJoin = true,
                )
            )
            finish()
        } else {
            val msg = ok.second
            showErrorToast(msg)
            if (isFamilyUnavailableError(msg)) {
                clearCachesAndExit()
            } else {
                fetchMyStateAndApply()
            }
        }
    } catch (e: Exception) {
        // Any exception shows a generic failure toast and still refreshes the state.
        Toast.makeText(this, getString(com.solvifen.app.R.string.family_fetch_failed), Toast.LENGTH_SHORT).show()
        fetchMyStateAndApply()
    }
}
