/*
 * Refreshes the family detail screen by asking the API for the join status, then reloading the
 * user's family state and applying both to the UI. The toolbar overlay stays disabled while this
 * runs and is re-enabled only if membership is still pending and the activity is not finishing. A
 * failed join response or any non-cancellation exception shows an error toast and falls back to
 * fetchMyStateAndApply.
 */
package app.family.ui

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import familyui.MembershipUiState
import com.solvifen.app.feature.family.ui.FamilyDetailActivity

private suspend fun FamilyDetailActivity.refreshFamilyDetail() {
    binding.toolbarBinding.overlay.isEnabled = false
    try {
        val join = viewModel().api.getJoinStatus(familyId)
        if (!join.ok) {
            showErrorToast(this, join.error_key)
            fetchMyStateAndApply()
            return
        }

        // runCatching swallows fetch failures, so a null result falls through to the cached
        // fallbacks below.
        val myStateResult = runCatching { viewModel().fetchMyFamilyState() }
        val freshState = myStateResult.getOrNull()
        if (freshState != null) {
            viewModel().cacheMyState(freshState)
            myState = freshState
            stateLoaded = true
        }
        // The fresh state is preferred, then the previously held myState, then a state rebuilt
        // from cache for the stored user id.
        val effective = freshState ?: myState ?: buildMyStateFromCache(viewModel().loadUserId())

        // The last argument is true only when the state's family_id equals this screen's familyId.
        applyStatusUi(join.status, effective, effective.family_id == familyId)
        // Trimming and lowercasing lets a value such as " None " still match.
        val normalized = join.status.trim().lowercase()
        if (normalized == "none") {
            Toast.makeText(this, getString(2131887083), Toast.LENGTH_SHORT).show()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is not reported to the user as an error.
        throw e
    } catch (_: Exception) {
        Toast.makeText(this, getString(2131888753), Toast.LENGTH_SHORT).show()
        fetchMyStateAndApply()
    } finally {
        if (memberState == MembershipUiState.PENDING && !isFinishing) {
            binding.toolbarBinding.overlay.isEnabled = true
        }
    }
}
