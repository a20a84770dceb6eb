/*
 * Sends a seat lock change for a room and applies the seat layout the server returns to the
 * controller's views and listeners. The host seat (seat_id 1) drives the host avatar and frame.
 * The caller's own seat drives the occupancy callbacks, and the full list goes to seatStore and
 * the seat listeners. HTTP 403 shows a blocked message, other failures show a generic one, and
 * cancellation is rethrown.
 */
package app.voice.room

import com.solvifen.app.R
import app.image.ImageLoader
import app.network.ApiClient
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

suspend fun VoiceSeatController.loadSeatLayout(roomId: Int, currentUserId: Int, myUserId: Int, locked: Boolean) {
    val myHostId = myUserId
    try {
        val api = ApiClient.api()
        val layout = api.setSeatLocked(roomId, currentUserId, myHostId, locked)
        seatStore.updateSeats(layout.seats, hostSeatLabelView)
        val hostSeat = layout.seats.firstOrNull { it.seat_id == 1 }
        val hostAvatar = hostSeat?.user?.head_image
        // Passes the avatar URL only when the host seat is occupied, otherwise null.
        ImageLoader.load(
            hostSeatView.avatarView.avatarImageView,
            hostAvatar.takeIf { hostSeat?.occupied == true }
        )
        val hostFrame = hostSeat?.user
            ?.takeIf { !it.is_mysterious_in_room }
            ?.avatar_frame_img
        hostSeatView.avatarView.setFrameUrl(hostFrame)
        val mySeat = layout.seats.firstOrNull { it.occupied && it.user?.user_id == myHostId }
        val isOnSeat = mySeat != null
        val previousSeat = currentSeatId()
        // Overlays are reset only when the caller's seat changes, for example from 3 to null on
        // leaving.
        if (previousSeat != mySeat?.seat_id) {
            seatRequestStatus.resetOverlays()
        }
        onSeatOccupiedChange(mySeat?.seat_id)
        onSeatBusyChange(isOnSeat)
        // If one user appears on two seats, associateBy keeps the later seat id.
        val userMap = layout.seats
            .filter { it.occupied && it.user != null }
            .associateBy(
                keySelector = { it.user!!.user_id },
                valueTransform = { it.seat_id }
            )
        onSeatUserMapChanged(userMap)
        onSeatsChanged.sync(layout.seats)
        onSeatListChanged(layout.seats)
    } catch (exception: HttpException) {
        showToast(activity.getString(if (exception.code() == 403) R.string.msg_request_blocked else R.string.error_action_failed))
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        showToast(activity.getString(R.string.error_action_failed))
    }
}
