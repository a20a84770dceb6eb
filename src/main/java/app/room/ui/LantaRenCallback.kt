/*
 * Routes single-argument callbacks into a LantaRenActivity, with the kind fixed at construction
 * picking one branch. A branch either stores the argument in an activity field, returns a resolved
 * string, or starts work such as a room-state coroutine, a UI-thread action, an activity launch or
 * a badge or seat refresh. Each instance serves one kind, so a caller needs one instance per
 * callback it wires up.
 */
package app.room.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.voice.room.ActionRunnable
import app.voice.room.RoomStateUpdateCoroutine
import app.voice.room.LantaRenEntry
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

/** Single-argument callbacks of [LantaRenActivity], selected by [kind]. */
class LantaRenCallback(
    @JvmField val activity: LantaRenActivity,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Each branch casts arg1 to the type that kind expects; a wrong argument type throws
     * ClassCastException; a kind not listed here throws IllegalArgumentException.
     */
    override fun invoke(arg1: Any?): Any? {
        // Branches that only assign return Unit. Kinds 1, 17, 23 and 26 return a value, so a
        // caller that reads the result must use one of those kinds.
        return when (kind) {
            0 -> {
                activity.currentRole = arg1 as Int
                Unit
            }
            // Returns the resolved string for a resource id. Kinds 17 and 26 do exactly the same.
            1 -> activity.getString(arg1 as Int)
            2 -> {
                activity.currentRoomType = arg1 as String?
                Unit
            }
            3 -> {
                activity.entryResult = arg1 as Int?
                Unit
            }
            4 -> {
                activity.totalOnlineCount = arg1 as Int
                Unit
            }
            6 -> {
                val enabled = arg1 as Boolean
                activity.isRoomLocked = enabled
                // The value is written and syncAudioSession is called only on a change, so
                // repeating the same lock state triggers no further audio sync.
                if (VoiceSessionController.pendingRejoin != enabled) {
                    VoiceSessionController.pendingRejoin = enabled
                    VoiceSessionController.syncAudioSession("sync_host_state")
                }
                Unit
            }
            7 -> {
                activity.isGagged = arg1 as Boolean
                Unit
            }
            8 -> {
                activity.isBlocked = arg1 as Boolean
                Unit
            }
            12 -> {
                val roomState = arg1 as LantaRenStateDto
                // A null userId becomes 0, and any non-positive id skips the update entirely.
                val userId = activity.userId ?: 0
                if (userId > 0) {
                    // The room id is read now, before launch, so the coroutine works with the room
                    // that was current at callback time even if the field changes first. The work
                    // runs in the activity's lifecycleScope and is cancelled with it.
                    val currentRoomId = activity.currentRoomId
                    activity.lifecycleScope.launch {
                        RoomStateUpdateCoroutine(roomState, userId, activity, currentRoomId).run()
                    }
                }
                Unit
            }
            17 -> activity.getString(arg1 as Int)
            18 -> {
                val message = arg1 as String
                activity.showMessage(-1, message)
                Unit
            }
            19 -> {
                @Suppress("UNCHECKED_CAST")
                val action = arg1 as () -> Unit
                // Kinds 19 and 24 both post the lambda to the UI thread and differ only in the
                // integer handed to ActionRunnable.
                activity.runOnUiThread(ActionRunnable(2, action))
                Unit
            }
            20 -> {
                activity.startActivity(arg1 as Intent)
                Unit
            }
            21 -> {
                // Negative counts clamp to 0 and hide the badge. For example, 5 shows "5", 99
                // shows "99", and 100 or more shows "99+".
                val count = (arg1 as Int).coerceAtLeast(0)
                val dotView = activity.c2cBadgeView
                // Without a badge view the count is ignored.
                if (dotView == null) {
                    Unit
                } else if (count <= 0) {
                    dotView.visibility = View.GONE
                    Unit
                } else {
                    dotView.visibility = View.VISIBLE
                    dotView.text = if (count > 99) "99+" else count.toString()
                    activity.c2cBadgeView?.bringToFront()
                    Unit
                }
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val roster = arg1 as List<SeatInfoDto>
                try {
                    // Checking hasSeatRenderer first keeps seatRenderer from being called when
                    // none exists. Anything the update still throws is swallowed below.
                    if (activity.hasSeatRenderer()) {
                        activity.seatRenderer().updateRipples(roster)
                    }
                } catch (ignored: Exception) {
                    // Seat updates are best-effort.
                }
                Unit
            }
            // SeatRequestsDeps' isCurrentUserHostOrAdmin (SeatBadgeView 5).
            23 -> activity.isCurrentUserHostOrAdmin(arg1 as Int)
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val action = arg1 as () -> Unit
                activity.runOnUiThread(ActionRunnable(4, action))
                Unit
            }
            26 -> activity.getString(arg1 as Int)
            28 -> {
                // Expects a boxed Long, so an Int argument fails the cast instead of widening.
                activity.lastTimestamp = arg1 as Long
                Unit
            }
            // Kind 27 and the other kinds' fall-through (onCurrentStateChanged) are another version's: LantaRenCallback2.
            else -> throw IllegalArgumentException("LantaRenCallback: unknown kind $kind")
        }
    }
}
