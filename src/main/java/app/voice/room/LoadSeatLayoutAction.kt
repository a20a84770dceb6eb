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
    private val viewModel: VoiceSeatController,
) {
    suspend fun run() {
        try {
            val resp = ApiClient.service().setSeatRequestMode(roomId, seatRows, seatColumns, includeOccupied)
            viewModel.seatsAdapter.updateSeats(resp.seats, viewModel.hostSeatLabelView)
            // Only occupied seats that have a user id go into the map, keyed by user id;
            // LinkedHashMap keeps server order, and a later duplicate id replaces the earlier
            // seat.
            viewModel.onSeatUserMapChanged(resp.seats.filter { it.occupied }.mapNotNull { seat ->
                seat.user?.user_id?.let { it to seat.seat_id }
            }.toMap(LinkedHashMap()))
            viewModel.onSeatsChanged.sync(resp.seats)
            viewModel.onSeatListChanged(resp.seats)
        } catch (e: HttpException) {
            // A 403 gets its own message; every other failure, HTTP or not, shows the generic one.
            if (e.code() == 403) {
                VoiceSeatController.showToast(viewModel, viewModel.activity.getString(2131890179))
            } else {
                VoiceSeatController.showToast(viewModel, viewModel.activity.getString(2131888601))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            VoiceSeatController.showToast(viewModel, viewModel.activity.getString(2131888601))
        }
    }
}
