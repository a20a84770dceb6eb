/*
 * Accepts a seat request off the main thread, then rewrites the sheet's request rows from the
 * result, clearing busy whether the call succeeds or fails. A failure marks the target Unseated
 * and stops. Success marks it Seated, drops rival requests for the same seats, and removes the
 * target row after a pause.
 */
package app.voice.room

import app.voice.seat.Seated
import app.voice.seat.SeatRequestItem
import app.voice.seat.Unseated
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun refreshSeatStates(sheet: SeatRequestsDialogFragment, item: SeatRequestItem) {
    val targetId = item.profile.user_id
    val remoteSeatId = try {
        val layout = withContext(Dispatchers.IO) { fetchSeatLayout(sheet, item) }
        // Takes the occupied seat the server reports for the target, and falls back to the seat
        // that was originally requested.
        layout.seats.firstOrNull { it.occupied && it.user?.user_id == targetId }?.seat_id ?: item.seatId
    } catch (ex: Exception) {
        sheet.showError(ex)
        sheet.items = sheet.items.map { row ->
            if (row.profile.user_id == targetId) row.copy(state = Unseated) else row
        }
        sheet.refreshUi()
        null
    } finally {
        sheet.busy = false
    }

    if (remoteSeatId == null) {
        sheet.refreshUi()
        return
    }

    // Drop other pending requests for the seats that were just taken.
    val acceptedSeats = listOf(remoteSeatId, item.seatId).filter { it > 0 }
    sheet.items = sheet.items
        .filter { it.profile.user_id == item.profile.user_id || it.state is Seated || it.seatId !in acceptedSeats }
        .map { row ->
            if (row.profile.user_id == targetId) row.copy(state = Seated(remoteSeatId)) else row
        }
    sheet.refreshUi()

    delay(1_400L)
    sheet.items = sheet.items.filter { it.profile.user_id != targetId }
    sheet.refreshUi()
}
