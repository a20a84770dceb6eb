/*
 * Sends a leaveSeat request for the room and, if the controller's generation is still current,
 * evicts the room's cached state and pushes the returned seats into the controller. The answer
 * updates the seat store, the host avatar and frame, the viewer's own seat, the user-to-seat map
 * and the seat listeners. Failures become a toast, again only for the current generation, and
 * cancellation is rethrown. A newer generation therefore makes answers and errors from this load
 * drop silently.
 */
package app.voice.room

import com.solvifen.app.R
import com.solvifen.app.core.network.model.SeatLayoutDto
import app.image.ImageLoader
import app.network.ApiClient
import kotlin.coroutines.cancellation.CancellationException

/** Takes a user down from a seat (the seat controller's applySeatChange) and updates the seat views from the answer. */
class SeatLayoutLoader(
    private val roomId: Int,
    private val page: Int,
    private val seatCount: Int,
    private val myUserId: Int,
    private val voiceSeatController: VoiceSeatController,
    private val generation: Long,
) {
    suspend fun load() {
        try {
            // The viewer id is sent only when myUserId differs from the user taken down (seatCount); otherwise
            // null goes to the request.
            val pageSize = if (myUserId != seatCount) myUserId else null
            val response = ApiClient.service()
                .leaveSeat(roomId, page, seatCount, pageSize)
            // Checked after the network call, so a stale answer neither clears the cache nor
            // repaints the seats.
            if (!voiceSeatController.isCurrentGeneration(generation)) return
            LantaRenStateCache.evictRoom(roomId)
            applySeatLayout(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFailure(e)
        }
    }

    private fun handleFailure(e: Exception) {
        // A failure from a superseded load shows no toast.
        if (!voiceSeatController.isCurrentGeneration(generation)) return
        val msg = when {
            // A 403 or 404 carried by retrofit2.HttpException gets its own message; every other failure falls back to
            // the generic one.
            e is retrofit2.HttpException && e.code() == 403 ->
                voiceSeatController.activity.getString(R.string.voice_room_kick_forbidden)
            e is retrofit2.HttpException && e.code() == 404 ->
                voiceSeatController.activity.getString(R.string.voice_room_closed)
            else -> voiceSeatController.activity.getString(R.string.voice_room_create_failed)
        }
        VoiceSeatController.showToast(voiceSeatController, msg)
    }

    private fun applySeatLayout(response: SeatLayoutDto) {
        voiceSeatController.seatStore.updateSeats(
            response.seats,
            voiceSeatController.hostSeatLabelView,
        )
        // Seat id 1 is treated as the host seat; its avatar shows only when the seat is occupied,
        // and the frame is dropped for a user flagged mysterious.
        val hostSeat = response.seats.find { seat -> seat.seat_id == 1 }
        val hostAvatarUrl = hostSeat?.user?.head_image
        ImageLoader.load(
            voiceSeatController.hostSeatView.avatarView.avatarImageView,
            if (hostSeat?.occupied == true) hostAvatarUrl else null,
        )
        voiceSeatController.hostSeatView.avatarView.setFrameUrl(
            hostSeat?.user?.takeIf { user -> !user.is_mysterious_in_room }?.avatar_frame_img,
        )

        // The viewer's seat is the occupied seat holding myUserId; if there is none, null clears
        // the occupied seat and the busy flag.
        val mySeat = response.seats.find { seat ->
            seat.occupied && seat.user?.user_id == myUserId
        }
        val mySeatBusy = mySeat != null
        // Compared before onSeatOccupiedChange is called, so overlays reset only when the viewer's
        // seat id differs from the one the controller reports.
        if (voiceSeatController.currentSeatId() != mySeat?.seat_id) {
            voiceSeatController.seatRequestStatus.resetOverlays()
        }
        voiceSeatController.onSeatOccupiedChange(mySeat?.seat_id)
        voiceSeatController.onSeatBusyChange(mySeatBusy)
        // Maps the user id on each occupied seat to its seat id; a user found on two seats keeps
        // the later one, because associate keeps the last pair.
        voiceSeatController.onSeatUserMapChanged(
            response.seats
                .filter { seat -> seat.occupied && seat.user != null }
                .associate { seat -> seat.user!!.user_id to seat.seat_id },
        )
        voiceSeatController.onSeatsChanged.sync(response.seats)
        voiceSeatController.onSeatListChanged(response.seats)
    }
}
