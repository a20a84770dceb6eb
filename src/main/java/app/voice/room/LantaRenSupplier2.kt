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
import app.room.ui.LantaRenCallback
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

/*
 * LantaRenSupplier's kinds 0, 6, 12, 13, 16, 20, 27, 28, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (exitLantaRenAndNavigate, ValnoToOverlay, viewModel, stateHolder, RankPresenter/RankDeps, ActivityCallback, EffectsRegistry), and nothing in this version builds these kinds.
 */
/**
 * Returns a different value or runs a different action for each mode. Any other mode returns
 * isInForeground, so a mistyped mode fails silently instead of throwing.
 */
class LantaRenSupplier2(val activity: LantaRenActivity, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val activity = activity
                AppHelpers.exitLantaRenAndNavigate(
                    activity,
                    SeatBadgeView(activity, 20),
                    SeatBadgeView(activity, 21),
                    LantaRenCallback(activity, 29),
                    SeatBadgeView(activity, 23),
                )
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

            12 -> {
                activity.viewModel().clear()
            }

            13 -> {
                // Returns 0 until a seat controller is bound, so stateHolder() is never touched
                // before that.
                if (!activity.hasSeatControllerBound()) 0 else activity.stateHolder().displayMode
            }

            16 -> {
                activity.viewModel().loading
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

        }
    }

}
