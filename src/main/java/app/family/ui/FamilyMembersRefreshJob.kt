/*
 * Reloads the viewer's role in a family and that family's member list, then updates the members
 * screen. The activity's requestCounter decides whether a result still applies: when it no longer
 * equals this job's requestId, results and errors are dropped. refreshJob on the activity holds
 * the delayed loading-indicator job, so a newer load can cancel it first. A successful load also
 * saves a timestamped member snapshot in FamilyMembersCache.
 */
package app.family.ui

import state.FamilyMembersCache
import android.view.View
import android.widget.Toast
import app.family.FamilyMembersSnapshot
import app.family.JoinActionResolver
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Coroutine body that reloads the viewer's family state and the member list
 * of [FamilyMembersActivity].
 *
 * When [initialLoad] is false and the list is still empty, a delayed loading
 * indicator is launched; it is cancelled once this load finishes.
 */
internal class FamilyMembersRefreshJob(
    private val activity: FamilyMembersActivity,
    private val initialLoad: Boolean,
    private val requestId: Int,
    private val showErrorToast: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancels the indicator left by an earlier load before possibly starting a new one.
        activity.refreshJob?.cancel(null)
        activity.refreshJob = null

        var delayRefreshJob: Job? = null
        if (!initialLoad && activity.memberAdapter.itemCount == 0) {
            delayRefreshJob = scope.launch { activity.delayedMembersRefresh() }
        }
        // refreshJob may be set to null here when no indicator was started.
        activity.refreshJob = delayRefreshJob

        try {
            // Load the viewer's state in this family before the member list.
            val myState = activity.viewModel.fetchMyFamilyState()
            // The viewer's state is awaited before the member list request starts.
            val response = activity.viewModel.api.getFamilyMembers(activity.familyId, 300)
            val memberList = JoinActionResolver.mapMembers(response.members)
            // A newer load has started, so this result is dropped; finally still cancels the
            // indicator but leaves the loading state to the newer request.
            if (requestId != activity.requestCounter) return
            // Each permission holds only when the returned state is for this same family, so state
            // for another family clears them all.
            activity.isAdmin =
                myState.family_id == activity.familyId && myState.viewer_role == "admin"
            activity.isOwner =
                myState.family_id == activity.familyId && myState.can_manage_admins
            activity.canManage =
                myState.family_id == activity.familyId && myState.can_kick_members
            val isMember =
                myState.family_id == activity.familyId && myState.viewer_role != "none"
            // Visible rows are rebound only when the amount column actually toggles.
            if (activity.memberAdapter.showAmount != isMember) {
                activity.memberAdapter.showAmount = isMember
                activity.memberAdapter.notifyItemRangeChanged(0, activity.memberAdapter.itemCount)
            }
            activity.binding.primaryText.visibility =
                if (myState.family_id == activity.familyId && myState.can_view_requests) View.VISIBLE else View.GONE

            // A missing user id is stored as 0 in the snapshot.
            val userId = UserSession2.currentUserId(activity) ?: 0
            FamilyMembersCache.entry = FamilyMembersSnapshot(
                userId,
                activity.familyId,
                memberList,
                System.currentTimeMillis(),
            )
            val items = activity.toMemberItems(memberList)
            activity.memberAdapter.submitList(items)
            activity.binding.secondaryText.visibility =
                if (items.isEmpty()) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            if (requestId == activity.requestCounter) {
                // An error toast appears for every reload, and on the initial load only when
                // showErrorToast is set.
                if (!initialLoad || showErrorToast) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.family_members_empty),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                // On a silent initial failure, or when rows are already shown, the existing rows
                // are left in place.
                if (!initialLoad || (showErrorToast && activity.memberAdapter.itemCount == 0)) {
                    activity.memberAdapter.submitList(emptyList())
                    activity.binding.secondaryText.visibility = View.VISIBLE
                }
            }
        } finally {
            // Cancel the delayed loading indicator and, if this is still the
            // latest request, end the loading state.
            delayRefreshJob?.cancel(null)
            // Only the latest request ends the loading state, so an older request finishing late
            // cannot hide a newer one's spinner.
            if (requestId == activity.requestCounter) {
                activity.refreshJob = null
                activity.setLoadingVisible(false)
                activity.pullRefreshController.finishRefresh()
            }
        }
    }
}
