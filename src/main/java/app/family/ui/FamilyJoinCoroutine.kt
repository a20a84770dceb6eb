/*
 * Sends a join request for the activity's family and turns the reply into a cached membership
 * state and status UI. A rejected join shows a toast. It then refreshes the user's state, or
 * clears caches and exits if the family is unavailable. An accepted join prefers a freshly fetched
 * state over one built from the reply. It stores the state in the view model and the activity,
 * then applies it.
 */
package app.family.ui

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

suspend fun FamilyJoinCoroutine(activity: FamilyDetailActivity) {
    activity.binding.bottomBar.joinButton.isEnabled = false
    try {
        val joinResponse = activity.viewModel.api.joinFamily(activity.familyId)
        if (!joinResponse.ok) {
            // Only the trimmed key family_full gets its own message; every other key goes to the
            // shared error toast.
            if (joinResponse.error_key?.trim() == "family_full") {
                Toast.makeText(activity, activity.getString(R.string.family_full), Toast.LENGTH_SHORT).show()
            } else {
                showErrorToast(activity, joinResponse.error_key)
            }
            // The early return still runs finally, so the join button state is recomputed.
            if (!isFamilyUnavailableError(activity, joinResponse.error_key)) {
                refreshMyState(activity)
            } else {
                activity.clearCachesAndExit()
            }
            return
        }
        // Normalised so that, for example, " Active " matches; the raw status is still used for
        // the UI below.
        val joinStatus = joinResponse.status.trim().lowercase()
        // For pending and active, a state is built from the reply. Any other status reuses the
        // cached state, or rebuilds one from the stored user id.
        val myStateResp = when {
            joinStatus == "pending" -> FamilyMyStateResponseDto(
                "pending_join",
                0,
                "pending",
                "none",
                null,
                activity.familyId,
                null,
                joinResponse.request_id,
                false,
                false
            )
            joinStatus == "active" -> FamilyMyStateResponseDto(
                "active_member",
                activity.familyId,
                "active",
                "member",
                null,
                null,
                null,
                null,
                false,
                false,
                is_in_family = true
            )
            else -> activity.cachedMyState ?: buildMyStateFromCache(activity.viewModel.loadUserId())
        }
        // A failed refresh falls back to the state derived from the join response
        val myState = runCatching { activity.viewModel.fetchMyState() }.getOrNull() ?: myStateResp
        activity.viewModel.cacheMyState(myState)
        activity.cachedMyState = myState
        activity.stateLoaded = true
        val statusFromServer = joinResponse.status
        // A blank server status falls back to one computed from the state and this family's id.
        val normalizedStatus = if (statusFromServer.isBlank()) {
            computeMembershipStatus(myState, activity.familyId)
        } else {
            statusFromServer
        }
        // The state may belong to another family, for example when the fallback came from the
        // cache.
        val isCurrentFamily = myState.family_id == activity.familyId
        activity.applyStatusUi(normalizedStatus, myState, isCurrentFamily)
        if (joinStatus == "active") {
            Toast.makeText(activity, activity.getString(R.string.family_join_now), Toast.LENGTH_SHORT).show()
        } else if (joinStatus == "pending") {
            Toast.makeText(activity, activity.getString(R.string.family_join_request_sent), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.family_network_error), Toast.LENGTH_SHORT).show()
        // A network failure still refreshes the state, so the UI matches the server.
        refreshMyState(activity)
    } finally {
        updateJoinButtonState(activity)
    }
}
