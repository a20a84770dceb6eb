package app.cybeza

import app.session2.UserSession2
import app.voice.room.LantaRenEntry
import com.solvifen.app.feature.voice.LantaRenActivity

/*
 * LantaRenAccessor's kinds 0, 7, 8, 12, 13, 15, 16, 19-25, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (the room's pending job, cover, notice and text, cleanupRoom, roomStore, seatController, checkRoom, keepAlive, roomAdapter, panelState, gameController, roomSession), and nothing in this version builds these kinds.
 */
class LantaRenAccessor2(
    private val activity: LantaRenActivity,
    private val selector: Int
) : () -> Any? {
    /**
     * Each selector picks one fixed read or action on the activity; actions return Unit and
     * unknown selectors return the user id from UserSession2.
     */
    override fun invoke(): Any? {
        return when (selector) {
            0 -> { activity.pendingJob?.cancel(null); activity.pendingJob = null; Unit }
            7 -> activity.roomCover
            8 -> activity.roomNotice
            12 -> { activity.pendingText = ""; Unit }
            // Exceptions from cleanupRoom are swallowed here, unlike selector 22 which lets them
            // propagate.
            13 -> { try { activity.cleanupRoom() } catch (e: Exception) { }; Unit }
            15 -> activity.roomStore.value
            16 -> activity.seatController()
            19 -> {
                val roomId = if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra("extra_room_id", 0)
                activity.checkRoom(roomId)
            }
            20 -> { activity.keepAlive("activity_on_pause_keepalive"); Unit }
            21 -> activity.roomAdapter()
            22 -> { activity.cleanupRoom(); Unit }
            23 -> activity.panelState.value
            24 -> activity.gameController()
            25 -> activity.roomSession()
        }
    }
}
