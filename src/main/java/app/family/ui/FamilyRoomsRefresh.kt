/*
 * Refreshes the list of active voice rooms for the family screen. When the request is still the
 * latest, it stores the result in FamilyRoomsStore and in the adapter. On a first, non-pull load
 * with an empty list, loadFeed runs alongside in the given scope and is cancelled once the room
 * fetch ends, whatever its outcome.
 */
package app.family.ui

import shared.FamilyRoomsStore
import android.widget.Toast
import app.session2.UserSession2
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FamilyRoomsRefresh(
    private val fromRefresh: Boolean,
    private val activity: FamilyRoomsActivity,
    private val requestId: Int,
    private val showToast: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var leaderJob: Job? = null
        if (!this.fromRefresh && activity.adapter.items.isEmpty()) {
            leaderJob = scope.launch { activity.loadFeed() }
        }
        try {
            try {
                val rooms = activity.api.value.getActiveVoiceRooms(familyId = activity.familyId, limit = 100)
                if (this.requestId == activity.requestCounter) {
                    // A missing session user id is stored as 0 in the snapshot.
                    val userId = UserSession2.getUserId(activity) ?: 0
                    FamilyRoomsStore.snapshot = app.family.Entry(
                        userId = userId,
                        familyId = activity.familyId,
                        rooms = rooms,
                        updatedAtMs = System.currentTimeMillis()
                    )
                    activity.adapter.submitItems(rooms)
                    activity.binding.emptyText.visibility = if (rooms.isEmpty()) {
                        android.view.View.VISIBLE
                    } else {
                        android.view.View.GONE
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not turned into an empty list or a
                // toast by the handler below.
                throw e
            } catch (e: Exception) {
                if (this.requestId == activity.requestCounter) {
                    // The empty state is shown only when nothing is listed yet and the load was
                    // initial or toast-enabled. A list that already has rooms is kept, and at most
                    // a toast is shown.
                    if ((!this.fromRefresh || this.showToast) && activity.adapter.items.isEmpty()) {
                        activity.adapter.submitItems(emptyList())
                        activity.binding.emptyText.visibility = android.view.View.VISIBLE
                    } else if (this.showToast) {
                        Toast.makeText(
                            activity,
                            2131888753,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        } finally {
            // Runs on success, failure and cancellation, so the parallel loadFeed job is cancelled
            // on every exit path.
            leaderJob?.cancel(null)
            if (this.requestId == activity.requestCounter) {
                activity.setLoading(false)
                activity.refreshController.finishRefresh()
            }
        }
    }
}
