/*
 * Removes a member from family familyId through the view model. On success it saves a no-family
 * state to preferences and closes the activity. On failure it shows the error, clears caches and
 * exits if the error key marks the family as unavailable, and otherwise reloads state through
 * fetchMyStateAndApply.
 */
package app.family.ui

import android.widget.Toast
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

private suspend fun FamilyDetailActivity.checkJoinStatus() {
    try {
        val (ok, errorKey) = viewModel().removeMember(familyId)
        if (ok) {
            // Records that the user has no family and may both create and join one.
            FamilyPreferences.saveMyState(
                this,
                FamilyMyStateResponseDto(
                    status = "no_family",
                    family_id = 0,
                    role = "none",
                    join_status = "none",
                    can_create = true,
                    can_join = true
                )
            )
            finish()
            // Returning here keeps the error handling below from running after finish.
            return
        }
        showErrorToast(this, errorKey)
        if (isFamilyUnavailableError(this, errorKey)) {
            clearCachesAndExit()
            return
        }
        fetchMyStateAndApply()
    } catch (_: Exception) {
        Toast.makeText(this, getString(2131888753), Toast.LENGTH_SHORT).show()
        fetchMyStateAndApply()
    }
}
