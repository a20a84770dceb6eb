package app.room.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.voice.room.ActionRunnable
import app.voice.room.RoomStateUpdateCoroutine
import app.voice.room.LantaRenEntry
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/*
 * LantaRenCallback's kinds 5, 9-11, 13-16, 25, 27 and its else arm, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (sideMenuSupport, onMemberIconVisibilityChanged, updateRoomCornerWidgets, handleRoomEvent, giftController, voiceSeatAvatarPresenter, the HD seat renderer, loadStageBackground, endOperationTrace, roomChatController2, onCurrentStateChanged), and nothing in this version builds these kinds.
 */
/** Single-argument callbacks of [LantaRenActivity], selected by [kind]. */
class LantaRenCallback2(
    @JvmField val activity: LantaRenActivity,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Each branch casts arg1 to the type that kind expects; a wrong argument type throws
     * ClassCastException, and any kind above 28 falls through to onCurrentStateChanged.
     */
    override fun invoke(arg1: Any?): Any? {
        return when (kind) {
            5 -> {
                val value = arg1 as Int?
                activity.todayGiftValue = value
                activity.sideMenuSupport?.setTodayTreasureBalance(value)
                Unit
            }
            9 -> {
                activity.onMemberIconVisibilityChanged(arg1 as Int)
                Unit
            }
            10 -> {
                activity.isGagged = arg1 as Boolean
                activity.updateRoomCornerWidgets()
                Unit
            }
            11 -> {
                activity.handleRoomEvent(arg1 as Int)
                Unit
            }
            13 -> activity.giftController.seatUserId(true, arg1 as Int)?.userId
            14 -> {
                val scale = arg1 as Float?
                activity.currentStageAvatarScale = scale
                activity.voiceSeatAvatarPresenter?.setStageAvatarScale(scale)
                Unit
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val seats = arg1 as List<Any?>
                val hostSeatLabel = activity.hostSeatLabelView
                // Seats are rendered only when isHD() holds and the host label view exists;
                // ripples also need a roster to be present.
                if (activity.isHD() && hostSeatLabel != null) {
                    activity.getVoiceSeatRenderer().renderSeats(seats, hostSeatLabel, true)
                    if (activity.voiceSeatRoster != null) {
                        activity.getVoiceSeatGroup().updateRipples(seats)
                    }
                }
                Unit
            }
            16 -> {
                activity.loadStageBackground(arg1 as String?)
                Unit
            }
            25 -> {
                activity.endOperationTrace(arg1 as String)
                Unit
            }
            27 -> {
                val intent = arg1 as Intent
                val intentPassword = intent.getStringExtra("extra_room_password")
                // A new intent for the current room with no password, or a blank one, inherits the
                // stored room password. This keeps the password when the same room is reopened.
                if (
                    (intentPassword == null || intentPassword.isBlank()) &&
                    (!intent.hasExtra("extra_room_id") ||
                        intent.getIntExtra("extra_room_id", 0) == activity.currentRoomId) &&
                    !activity.roomPassword.isNullOrBlank()
                ) {
                    intent.putExtra("extra_room_password", activity.roomPassword)
                }

                activity.intent = intent
                // The stored password is always taken from the intent after the merge above, so it
                // becomes null when neither source held one.
                activity.roomPassword = intent.getStringExtra("extra_room_password")
                val targetRoomId = intent.getIntExtra("extra_room_id", 0)
                if (targetRoomId > 0) {
                    val previousRoomId = activity.currentRoomId
                    // The session is switched only when the pending entry names this target and
                    // was queued from the current room. The check runs under stateLock so it reads
                    // both ids as one consistent pair.
                    val pendingMatchesCurrentIntent = synchronized(LantaRenEntry.stateLock) {
                        LantaRenEntry.pendingRoomId == targetRoomId &&
                            LantaRenEntry.pendingTargetId == previousRoomId
                    }
                    if (pendingMatchesCurrentIntent) {
                        VoiceSessionController.updateSession(
                            targetRoomId,
                            activity.userId,
                            activity.roomPassword,
                            activity.currentRoomId,
                        )
                        // Entering chat needs a user id; without one only the session is updated.
                        activity.userId?.let { userId ->
                            activity.roomChatController2.enterRoom(activity, targetRoomId, userId, activity.roomPassword, activity.currentRoomId)
                        }
                    }
                }
                Unit
            }
            else -> {
                activity.onCurrentStateChanged(arg1 as Int)
                Unit
            }
        }
    }
}
