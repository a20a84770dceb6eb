/*
 * Lets other code read fields of a LantaRenActivity, or trigger actions on it, through one
 * zero-argument function that an integer mode selects. Callers hold instances such as
 * LantaRenSupplier(activity, 23) and must cast the Any? result themselves, because each branch
 * returns a different type. Every call reads the activity afresh, so values reflect its state at
 * call time rather than at construction. Modes 3 and 21 return the same field, as do 11 and 15.
 */
package app.voice.room

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.dispatch3.VoiceBubbleManager
import app.media.VoiceMediaHelper
import app.session2.UserSession2
import app.vip.center.VipLazyFactory
import app.vip.center.LantaRenLambda
import app.voice.room3.InitialRevealController
import app.voice.room3.SeatStateDeps
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

/**
 * Returns a different value or runs a different action for each mode. Any other mode returns
 * isInForeground, so a mistyped mode fails silently instead of throwing.
 */
class LantaRenSupplier(val activity: LantaRenActivity, val mode: Int) : () -> Any? {
    /**
     * Branches 8, 18 and 19 act on the activity on every call and yield Unit, while 14 builds and
     * returns a new controller on each call.
     */
    override fun invoke(): Any? {
        return when (mode) {
            1 -> {
                activity.roomId
            }

            2 -> {
                activity.sessionJob
            }

            3 -> {
                activity.seatBoundFlag
            }

            4 -> {
                activity.configJob
            }

            5 -> {
                // Reads the room id from the launching intent, which is 0 when the extra is
                // absent.
                activity.intent.getIntExtra("extra_room_id", 0)
            }

            7 -> {
                activity.pendingTrace
            }

            8 -> {
                val roomId = activity.roomId
                // A non-positive id skips the refresh. The job runs in the activity's lifecycle
                // scope, so it is cancelled along with the activity, and this call returns without
                // waiting for it.
                if (roomId > 0) {
                    activity.lifecycleScope.launch {
                        VoiceSeatRefreshJob(activity, roomId).run()
                    }
                }
                Unit
            }

            9 -> {
                activity.roomPlaybackView
            }

            10 -> {
                activity.roomNameView
            }

            11 -> {
                activity.roomCode
            }

            14 -> {
                val activity = activity
                val scope = activity.lifecycleScope
                val userNameCache = activity.userNameCache()
                // Builds a fresh InitialRevealController whose dependencies are mode-selected
                // suppliers, providers and setter adapters over the same activity, so each one
                // reads live activity state when it is called later. The mode numbers must match
                // the branches of those classes, and the argument order must match the parameters
                // of SeatStateDeps.
                InitialRevealController(
                    SeatStateDeps(
                        activity,
                        scope,
                        SeatBadgeView(activity, 24),
                        LantaRenProvider(activity, 5),
                        LantaRenProvider(activity, 13),
                        LantaRenSetterAdapter(activity, 5),
                        LantaRenProvider(activity, 20),
                        LantaRenSetterAdapter(activity, 6),
                        LantaRenProvider(activity, 21),
                        LantaRenSetterAdapter(activity, 7),
                        LantaRenProvider(activity, 22),
                        LantaRenProvider(activity, 23),
                        SeatBadgeView(activity, 25),
                        SeatBadgeView(activity, 26),
                        SeatBadgeView(activity, 27),
                        SeatBadgeView(activity, 28),
                        SeatBadgeView(activity, 29),
                        LantaRenProvider(activity, 0),
                        LantaRenLambda(13),
                        LantaRenProvider(activity, 3),
                        LantaRenSetterAdapter(activity, 0),
                        LantaRenProvider(activity, 4),
                        LantaRenSetterAdapter(activity, 1),
                        LantaRenProvider(activity, 6),
                        LantaRenProvider(activity, 7),
                        LantaRenSetterAdapter(activity, 2),
                        LantaRenProvider(activity, 8),
                        LantaRenSetterAdapter(activity, 3),
                        LantaRenProvider(activity, 10),
                        LantaRenProvider(activity, 11),
                        VipLazyFactory(6),
                        LantaRenProvider(activity, 12),
                        LantaRenProvider(activity, 14),
                        LantaRenProvider(activity, 15),
                        LantaRenProvider(activity, 16),
                        LantaRenProvider(activity, 17),
                        userNameCache,
                        LantaRenProvider(activity, 18),
                        LantaRenSetterAdapter(activity, 4),
                    )
                )
            }

            15 -> {
                activity.roomCode
            }

            17 -> {
                activity.activeDialog != null
            }

            18 -> {
                val activity = activity
                val primaryRoomId: () -> Any? = SeatBadgeView(activity, 16)
                val fallbackRoomId: () -> Any? = SeatBadgeView(activity, 17)
                // The primary id wins when it is positive, otherwise the fallback is used
                val roomId =
                    ((if ((primaryRoomId() as Number).toInt() > 0) primaryRoomId() else fallbackRoomId()) as Number).toInt()
                // The room is minimized into the bubble, with the chosen id and the room code,
                // before the main screen is started.
                VoiceBubbleManager.minimize(activity, roomId, activity.roomCode)
                val intent = VoiceMediaHelper
                    .createMainIntent(activity, true, false, 22)
                    .apply {
                        // Together these flags bring an existing main activity forward instead of
                        // stacking a new copy on top of it.
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                activity.startActivity(intent)
            }

            19 -> {
                activity.finish()
            }

            21 -> {
                activity.seatBoundFlag
            }

            22 -> {
                UserSession2.getUserId(activity)
            }

            23 -> {
                // Prefers the live room id and falls back to the intent extra. For example, a
                // roomId of 0 with an extra of 15 gives 15, and if both are missing the result is
                // 0.
                if (activity.roomId > 0) activity.roomId else activity.intent.getIntExtra(
                    "extra_room_id",
                    0,
                )
            }

            24 -> {
                activity.lastTrace
            }

            25 -> {
                activity.titleView
            }

            26 -> {
                activity.closeView
            }

            else -> {
                activity.isInForeground
            }
        }
    }

}
