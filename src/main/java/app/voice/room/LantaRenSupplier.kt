package app.voice.room

import android.content.Intent
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import app.callbacks.ActivityCallback
import app.common.CommonLambda
import app.dispatch3.VoiceBubbleManager
import app.helpers.AppHelpers
import app.valnoto.ValnoToOverlay
import app.media.VoiceMediaHelper
import app.session2.UserSession2
import app.vip.center.VipLazyFactory
import app.vip.center.LantaRenLambda
import app.voice.room3.InitialRevealController
import app.voice.room3.SeatStateDeps
import app.voice.seat.ActivityDeps
import app.voice.seat.SeatInvitePresenter
import app.lantaren.rank.RankDeps
import app.lantaren.rank.RankPresenter
import com.solvifen.app.R
import com.solvifen.app.feature.voice.LantaRenActivity
import effects.EffectsRegistry
import kotlinx.coroutines.launch

/**
 * Returns a different value or runs a different action for each mode. Any other mode returns
 * backgroundSession, so a mistyped mode fails silently instead of throwing.
 */
class LantaRenSupplier(val activity: LantaRenActivity, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val activity = activity
                AppHelpers.exitLantaRenAndNavigate(
                    activity,
                    LantaRenAction(activity, 20),
                    LantaRenAction(activity, 21),
                    LantaRenCallback(activity, 29),
                    LantaRenAction(activity, 23),
                )
            }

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
                activity.intent.getIntExtra("extra_room_id", 0)
            }

            6 -> {
                val container = activity.findViewById<View>(R.id.valnoToContainer)
                // If the stub has no inflatedId, it is given the container id, so the inflated
                // view can still be found under R.id.valnoToContainer. A view that is already
                // inflated is used as it is.
                val entryIcon = (container as? ViewStub)
                    ?.let { it.also { stub -> if (stub.inflatedId == View.NO_ID) stub.inflatedId = R.id.valnoToContainer }.inflate() }
                    ?: container
                ValnoToOverlay(activity, entryIcon) { activity.roomId }
            }

            7 -> {
                activity.pendingTrace
            }

            8 -> {
                val roomId = activity.roomId
                // A room id of 0 or less means there is no room yet, so no seat refresh is
                // launched. The job runs in lifecycleScope and is cancelled when the activity is
                // destroyed.
                if (roomId > 0) {
                    activity.lifecycleScope.launch {
                        VoiceSeatRefreshJob(roomId, activity).run()
                    }
                }
                // Returns Unit whether or not a refresh was launched.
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

            12 -> {
                activity.viewModel().clear()
            }

            13 -> {
                // Returns 0 until a seat controller is bound, so stateHolder() is never touched
                // before that.
                if (!activity.hasSeatControllerBound()) 0 else activity.stateHolder().displayMode
            }

            14 -> {
                val activity = activity
                val scope = activity.lifecycleScope
                val userNameCache = activity.userNameCache()
                // The order of these arguments is positional and must match the SeatStateDeps
                // constructor exactly.
                InitialRevealController(
                    SeatStateDeps(
                        activity,
                        scope,
                        LantaRenAction(activity, 24),
                        LantaRenHandler(activity, 5),
                        LantaRenHandler(activity, 13),
                        LantaRenListener(activity, 5),
                        LantaRenHandler(activity, 20),
                        LantaRenListener(activity, 6),
                        LantaRenHandler(activity, 21),
                        LantaRenListener(activity, 7),
                        LantaRenHandler(activity, 22),
                        LantaRenHandler(activity, 23),
                        LantaRenAction(activity, 25),
                        LantaRenAction(activity, 26),
                        LantaRenAction(activity, 27),
                        LantaRenAction(activity, 28),
                        LantaRenAction(activity, 29),
                        LantaRenHandler(activity, 0),
                        LantaRenLambda(13),
                        LantaRenHandler(activity, 3),
                        LantaRenListener(activity, 0),
                        LantaRenHandler(activity, 4),
                        LantaRenListener(activity, 1),
                        LantaRenHandler(activity, 6),
                        LantaRenHandler(activity, 7),
                        LantaRenListener(activity, 2),
                        LantaRenHandler(activity, 8),
                        LantaRenListener(activity, 3),
                        LantaRenHandler(activity, 10),
                        LantaRenHandler(activity, 11),
                        VipLazyFactory(6),
                        LantaRenHandler(activity, 12),
                        LantaRenHandler(activity, 14),
                        LantaRenHandler(activity, 15),
                        LantaRenHandler(activity, 16),
                        LantaRenHandler(activity, 17),
                        userNameCache,
                        LantaRenHandler(activity, 18),
                        LantaRenListener(activity, 4),
                    )
                )
            }

            15 -> {
                activity.roomCode
            }

            16 -> {
                activity.viewModel().loading
            }

            17 -> {
                activity.activeDialog != null
            }

            18 -> {
                val activity = activity
                val primaryRoomId: () -> Any? = LantaRenAction(activity, 16)
                val fallbackRoomId: () -> Any? = LantaRenAction(activity, 17)
                // The primary id wins when it is positive, otherwise the fallback is used
                val roomId =
                    ((if ((primaryRoomId() as Number).toInt() > 0) primaryRoomId() else fallbackRoomId()) as Number).toInt()
                // The room is minimised into the bubble before the main screen is started.
                VoiceBubbleManager.minimize(activity, roomId, activity.roomCode)
                val intent = VoiceMediaHelper
                    .createMainIntent(activity, true, false, 22)
                    .apply {
                        // REORDER_TO_FRONT together with SINGLE_TOP brings an existing main
                        // activity forward instead of stacking a new copy.
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                activity.startActivity(intent)
            }

            19 -> {
                activity.finish()
            }

            20 -> {
                val activity = activity
                RankPresenter(RankDeps(
                    activity,
                    activity.lifecycleScope,
                    activity.supportFragmentManager,
                    ActivityCallback(activity, 2),
                    ActivityCallback(activity, 3),
                    CommonLambda(19),
                    ActivityCallback(activity, 4),
                ))
            }

            21 -> {
                activity.seatBoundFlag
            }

            22 -> {
                UserSession2.getUserId(activity)
            }

            23 -> {
                // Falls back to the launch extra when roomId is not positive. It is 0 when the
                // extra is absent.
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

            27 -> {
                val activity = activity
                SeatInvitePresenter(ActivityDeps(
                    activity,
                    ActivityCallback(activity, 5),
                    ActivityCallback(activity, 6),
                ))
            }

            28 -> {
                // The controller is released before effects are cleared.
                activity.controller().release()
                EffectsRegistry.clear(null)
            }

            else -> {
                activity.backgroundSession
            }
        }
    }

}
