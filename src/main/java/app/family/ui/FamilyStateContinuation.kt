package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyDetailActivity

/**
 * Fetches the user's family state and returns the id of the active family, or 0 if there is none.
 */
internal suspend fun FamilyDetailActivity.fetchActiveFamilyId(): Int {
    val state = viewModel.fetchMyState()
    myState = state
    // Only an "active_" membership with a non-negative id counts; anything else yields 0, meaning
    // no family.
    return if (state.membership_state.startsWith("active_") && state.family_id >= 0) state.family_id else 0
}

/**
 * Reloads the family data, reporting errors in a dialog.
 */
internal suspend fun FamilyDetailActivity.reloadMembership() {
    // Errors surface in a dialog, and no forced refresh is requested.
    loadFamilyData(showDialogErr = true, refresh = false)
}
