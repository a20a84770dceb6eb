package app.voice.room2

import app.entertainment.game.EntertainmentPhase
import app.session2.UserSession2
import app.voice.room.AudioSessionHolder
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Maps an integer kind to one read or side effect on the activity; several kinds return the same
 * value, and any unlisted kind returns seatGroupCache.
 */
class LantaRenAccessor(
    private val activity: LantaRenActivity,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> activity.seatList
        1 -> activity.entertainmentGameController().phase != EntertainmentPhase.OFF
        2 -> activity.roomId
        3 -> activity.intent.getIntExtra("extra_room_id", 0)
        4 -> activity.roomInfo
        5 -> activity.isFinishing
        6 -> activity.isDestroyed
        7 -> {
            val roomId = activity.roomId
            // A roomId of zero or below means not yet known, so the id passed in the launching
            // intent is used instead; kind 28 applies the same fallback.
            if (roomId <= 0) activity.intent.getIntExtra("extra_room_id", 0) else roomId
        }
        8 -> {
            if (activity.hasSeatRenderer()) {
                activity.seatRenderer().clear()
            }
            Unit
        }
        9 -> activity.roomId
        10 -> UserSession2.userId(activity) ?: 0
        11 -> activity.seatList
        12 -> activity.hostSeatState
        13 -> activity.lastGiftId
        14 -> activity.hostSeatView
        15 -> {
            // All three preconditions are checked first so render never runs on an empty list or a
            // missing label view.
            if (activity.hasSeatRenderer() && activity.hostSeatLabelView != null && activity.seatList.isNotEmpty()) {
                try {
                    val renderer = activity.seatRenderer()
                    val list = activity.seatList
                    val view = activity.hostSeatLabelView
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property hostSeatLabelView has not been initialized",
                        )
                    renderer.render(list, view, true)
                } catch (e: Exception) {
                    // rendering failures are ignored
                }
            }
            Unit
        }
        // Waits up to 55000 ms, that is 55 seconds, for a socket response.
        16 -> activity.wsController.awaitResponse(55000L)
        17 -> {
            activity.wsController.markDown("upmic_socket_down")
            Unit
        }
        18 -> activity.roomId
        19 -> activity.pendingRoute
        20 -> activity.retryCount
        21 -> activity.isChangingConfigurations
        22 -> activity.uiActiveFlag
        23 -> activity.wsController
        24 -> {
            activity.sessionLazy.value.stateLazy.value.reset()
            Unit
        }
        25 -> {
            activity.roomManagerLazy.value.cancel("unspecified")
            Unit
        }
        26 -> {
            activity.roomSession().release()
            Unit
        }
        27 -> {
            val hearts = if (activity.heartsContainer != null) activity.heartsController() else null
            if (hearts != null) {
                // Pending callbacks are removed before the listener and overlay are cleared so a
                // queued callback cannot fire into emptied state.
                hearts.handler.removeCallbacksAndMessages(hearts.callbackToken)
                hearts.pendingPair = null
                hearts.listener = null
                val overlay = hearts.overlay
                if (overlay != null) {
                    overlay.hearts = emptyList()
                    overlay.activeHearts = emptyList()
                    overlay.highlight = null
                    overlay.invalidateHearts()
                }
            }
            Unit
        }
        28 -> {
            var roomId = activity.roomId
            if (roomId <= 0) {
                roomId = activity.intent.getIntExtra("extra_room_id", 0)
            }
            val tracker = activity.roomTracker
            if (tracker != null) {
                tracker.entries = emptyMap()
                tracker.queue.clear()
                tracker.seen.clear()
                tracker.snapshot = emptyMap()
                tracker.lastUpdatedAt = 0L
                tracker.scheduler.cancel()
            }
            // The shared audio session is torn down only when it belongs to this room, so leaving
            // one room never stops another room's playback.
            if (AudioSessionHolder.matches(roomId, activity.roomSessionKey)) {
                // The stopping flag is set before stop and close so code observing the holder
                // knows teardown is under way.
                AudioSessionHolder.stopping = true
                AudioSessionHolder.player.stop()
                AudioSessionHolder.session().close()
                AudioSessionHolder.reset()
            }
            Unit
        }
        else -> activity.seatGroupCache
    }
}
