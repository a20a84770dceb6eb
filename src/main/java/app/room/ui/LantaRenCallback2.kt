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
 * LantaRenCallback's kinds 5, 9-11, 13-16, 25, of another version, moved here unchanged (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (sideMenuSupport, onMemberIconVisibilityChanged, updateRoomCornerWidgets, handleRoomEvent, giftController, voiceSeatAvatarPresenter, the HD seat renderer, loadStageBackground, endOperationTrace), and nothing in this version builds these kinds.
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
        }
    }
}
