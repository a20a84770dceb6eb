/*
 * Fetches a room's seat layout from the API for the given rows, columns and occupied flag, then
 * pushes the returned seats into the controller's store, its user-to-seat map and its change
 * listeners. Any failure shows a toast instead.
 */
package app.voice.room

import app.network.ApiClient
import retrofit2.HttpException
import java.util.LinkedHashMap
import kotlin.coroutines.cancellation.CancellationException

class LoadSeatLayoutAction(
    private val roomId: Int,
    private val seatRows: Int,
    private val seatColumns: Int,
    private val includeOccupied: Boolean,
    private val voiceSeatController: VoiceSeatController,
) {
    suspend fun run() {
        try {
            val resp = ApiClient.service().setSeatRequestMode(roomId, seatRows, seatColumns, includeOccupied)
            voiceSeatController.seatStore.updateSeats(resp.seats, voiceSeatController.hostSeatLabelView)
            // Keys are user_id and values seat_id, taken only from occupied seats that have a
            // user. LinkedHashMap keeps response order, and a user on two seats keeps the later
            // seat_id.
            voiceSeatController.onSeatUserMapChanged(resp.seats.filter { it.occupied }.mapNotNull { seat ->
                seat.user?.user_id?.let { it to seat.seat_id }
            }.toMap(LinkedHashMap()))
            voiceSeatController.onSeatsChanged.sync(resp.seats)
            voiceSeatController.onSeatListChanged(resp.seats)
        } catch (e: HttpException) {
            // HTTP 403 gets its own message. Every other status shares the general one.
            if (e.code() == 403) {
                VoiceSeatController.showToast(voiceSeatController, voiceSeatController.activity.getString(2131890179))
            } else {
                VoiceSeatController.showToast(voiceSeatController, voiceSeatController.activity.getString(2131888601))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            VoiceSeatController.showToast(voiceSeatController, voiceSeatController.activity.getString(2131888601))
        }
    }
}
