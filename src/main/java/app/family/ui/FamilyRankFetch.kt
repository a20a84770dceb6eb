/*
 * Requests rank data for the activity's familyId through the view model's API.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyDetailActivity

private suspend fun FamilyDetailActivity.fetchFamilyRank() =
    viewModel.api.fetchRank(familyId)
