package app.voice.room

import app.voice.seat.SeatRequestItem
import app.voice.seat.SeatRequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rejects the seat request. On success the item is dropped from the list; on failure the
 * error is shown and the item is put back into its idle state.
 */
private suspend fun blockedUserFilterCoroutine(fragment: SeatRequestsDialogFragment, item: SeatRequestItem) {
    // The same user_id keys both the removal and the rollback, so a duplicate entry for that user
    // is removed or reset along with it.
    try {
        withContext(Dispatchers.IO) {
            fragment.lantaRenApi.rejectSeatRequest(fragment.roomId, item.profile.user_id, fragment.viewerUserId)
        }
        // busy is cleared before the list changes on both paths, so refreshUi never sees the
        // dialog as still busy.
        fragment.busy = false
        fragment.items = fragment.items.filterNot { it.profile.user_id == item.profile.user_id }
        fragment.refreshUi()
    } catch (e: Exception) {
        fragment.busy = false
        fragment.showError(e)
        // Only the rejected user's entry is reset to IDLE; every other entry keeps its state.
        fragment.items = fragment.items.map {
            if (it.profile.user_id == item.profile.user_id) it.copy(state = SeatRequestState.IDLE) else it
        }
        fragment.refreshUi()
    }
}
