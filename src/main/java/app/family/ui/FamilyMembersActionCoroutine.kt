/*
 * Calls kickMember on the view model for the given member. On success it marks the members as
 * changed, drops every shared family cache and reloads the list. A false result goes to
 * handleLoadError, and an exception shows a network toast and then calls clearCachesAndReload.
 */
package app.family.ui

import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyMembersActivity

internal suspend fun FamilyMembersActivity.updateMemberRoleAndReload(request: FamilyMemberModel) {
    try {
        val result = viewModel.kickMember(
            familyId,
            request.userId,
        )
        if (result.first == true) {
            membersChanged = true
            // Clears cached state before reloading.
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            FamilyRoomsStore.snapshot = null
            FamilyRequestsStore.snapshot = null
            FamilyMembersCache.entry = null
            loadMembers(initialLoad = false, showErrorToast = false)
        } else {
            handleLoadError(result.second)
        }
    } catch (e: Exception) {
        Toast.makeText(this@updateMemberRoleAndReload, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
        clearCachesAndReload()
    }
}
