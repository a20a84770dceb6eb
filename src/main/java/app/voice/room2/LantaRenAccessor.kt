package app.voice.room2

import app.entertainment.game.EntertainmentPhase
import app.session2.UserSession2
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Maps an integer kind to one read or side effect on the activity; several kinds return the same
 * value; the kinds nothing in this version builds stand in LantaRenAccessor2.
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
                activity.seatStore.clear()
            }
            Unit
        }
        9 -> activity.roomId
        10 -> UserSession2.userId(activity) ?: 0
        11 -> activity.seatList
        // SeatGridDeps' didApplyFirstSeatSnapshotProvider: what RoomStateApplier's setDidApplyFirstSeatSnapshot
        // (LantaRenActionHandler3's else arm) stores in busyFlag; false until the first seat snapshot is applied.
        12 -> activity.busyFlag == true
        13 -> activity.lastSeatCount
        14 -> activity.hostSeatView
        15 -> {
            // All three preconditions are checked first so render never runs on an empty list or a
            // missing label view.
            if (activity.hasSeatRenderer() && activity.hostSeatLabelView != null && activity.seatList.isNotEmpty()) {
                try {
                    val renderer = activity.seatStore
                    val list = activity.seatList
                    val view = activity.hostSeatLabelView
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property hostSeatLabelView has not been initialized",
                        )
                    renderer.updateSeats(list, view, true)
                } catch (e: Exception) {
                    // rendering failures are ignored
                }
            }
            Unit
        }
        18 -> activity.roomId
        19 -> activity.pendingRoute
        20 -> activity.retryCount
        21 -> activity.isChangingConfigurations
        22 -> activity.uiActiveFlag
        // The other kinds are another version's (LantaRenAccessor2, kept out of the build); nothing here builds them.
        else -> throw IllegalArgumentException("LantaRenAccessor: unknown kind $kind")
    }
}
