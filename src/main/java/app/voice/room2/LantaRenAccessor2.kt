/*
 * Binds an activity and a kind number into a no-argument function that either reads an activity
 * member or runs a teardown step. Kinds 4, 16, 23 and the else arm return a value; 17 and 24 to 28
 * act on state and return Unit. The kind is fixed at construction, so each instance always does
 * the same thing.
 */
package app.voice.room2

import app.entertainment.game.EntertainmentPhase
import app.session2.UserSession2
import app.voice.room.AudioSessionHolder
import com.solvifen.app.feature.voice.LantaRenActivity

/*
 * LantaRenAccessor's kinds 4, 16, 17, 23-28 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (roomInfo, wsController, sessionLazy, roomManagerLazy, roomSession, heartsController, roomTracker, seatGroupCache), and nothing in this version builds these kinds.
 */
class LantaRenAccessor2(
    private val activity: LantaRenActivity,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        4 -> activity.roomInfo
        16 -> activity.wsController.awaitResponse(55000L)
        17 -> {
            activity.wsController.markDown("upmic_socket_down")
            Unit
        }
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
            // The hearts controller is only fetched when heartsContainer is non-null; otherwise
            // nothing here is cleared.
            val hearts = if (activity.heartsContainer != null) activity.heartsController() else null
            if (hearts != null) {
                // Pending callbacks posted under callbackToken are removed first, so none runs
                // after the clear.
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
            // A room id of zero or below falls back to the intent's extra_room_id, which is 0 when
            // absent.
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
                // A null tracker skips this clearing, but the audio step below still runs.
                tracker.scheduler.cancel()
            }
            // The shared audio session is stopped only when it matches this room id and session
            // key; reset runs last.
            if (AudioSessionHolder.matches(roomId, activity.roomSessionKey)) {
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
