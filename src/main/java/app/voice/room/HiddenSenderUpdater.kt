/*
 * Calls the update endpoint when hidden is true and the delete endpoint otherwise, both keyed by
 * the owner's roomId, seatId and userId.
 */
package app.voice.room

import app.network.ApiClient
import app.voice.profile.HiddenState
import app.voice.profile.RoomStates
import app.voice.profile.UnknownHiddenState
import java.util.concurrent.CancellationException

/**
 * Syncs the hidden-sender flag with the server. Posts an unknown hidden state if the request fails.
 */
suspend fun updateHiddenSender(hidden: Boolean, owner: FollowUserHost) {
    try {
        val api = ApiClient.service()
        val res = if (hidden) {
            api.updateHiddenSender(
                showId = owner.roomId,
                screenId = owner.seatId,
                messageId = owner.userId
            )
        } else {
            api.deleteHiddenSender(
                showId = owner.roomId,
                screenId = owner.seatId,
                messageId = owner.userId
            )
        }
        // On success, the response fans out in order to RoomStates, a dispatched HiddenSender
        // event and a posted HiddenState. All three use res.hidden from the server, not the
        // requested flag.
        RoomStates.setHidden(owner.roomId, owner.seatId, res.hidden)
        owner.dispatch(PublicEvent.HiddenSender(res))
        owner.postState(HiddenState(res.hidden))
    } catch (ce: CancellationException) {
        // Rethrows so the coroutine's cancellation propagates instead of posting
        // UnknownHiddenState. This catch must come before the Exception catch, which would
        // otherwise take it.
        throw ce
    } catch (t: Exception) {
        owner.postState(UnknownHiddenState)
    }
}
