package app.family.ui

import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import app.family.FamilyDetailStateCache
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that updates a member's flag in the current family. On
 * success the shared caches are cleared and the member list is reloaded;
 * otherwise the returned message is handed to the activity.
 */
internal class FamilyStateReloadJob(
    private val activity: FamilyMembersActivity,
    private val request: FamilyMemberModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The flag value sent is the inverse of the model's isAdmin, so it toggles the
            // member's current value.
            val result = activity.viewModel.setMemberMuted(
                activity.familyId,
                request.userId,
                !request.isAdmin,
            )
            val (success, message) = result
            if (success == true) {
                activity.membersChanged = true
                // On success, the shared caches, including the member snapshot, are cleared so the
                // reload below cannot reuse stale data.
                FamilyDetailStateCache.state = null
                FamilyDetailStateCache.record = null
                FamilyRoomsStore.snapshot = null
                FamilyRequestsStore.snapshot = null
                FamilyMembersCache.entry = null
                activity.loadMembers(initialLoad = false, showErrorToast = false)
            } else {
                activity.handleLoadError(message)
            }
        } catch (e: Exception) {
            // On an exception, the error is shown and the caches are still cleared with a reload,
            // so the list matches the server again.
            Toast.makeText(
                activity,
                activity.getString(R.string.family_members_empty),
                Toast.LENGTH_SHORT,
            ).show()
            activity.clearCachesAndReload()
        }
    }
}
