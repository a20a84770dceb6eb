/*
 * Returns the member list from the family-members call for the activity's familyId.
 */
package app.family.ui

import com.solvifen.app.feature.family.ui.FamilyDetailActivity

private suspend fun FamilyDetailActivity.fetchFamilyMembers() =
    viewModel.api.api.getFamilyMembers(familyId, 32).members
