package app.voice.room

import androidx.lifecycle.lifecycleScope
import app.games.slider.Deps
import app.games.slider.GamesSliderState
import app.gift.send.ComboGiftController
import app.session2.UserSession2
import app.voice.room2.LantaRenAccessor
import app.voice.seat.SeatGridDeps
import app.voice.seat.LantaRenModeController
import app.room.ui.LantaRenCallback
import app.voice.room3.LantaRenStateProvider
import com.solvifen.app.feature.voice.LantaRenActivity

class LantaRenLazyProvider(
    private val activity: LantaRenActivity,
    private val caseId: Int
) : () -> Any? {
    /**
     * Each caseId selects one fixed action or value on the activity. Unit marks cases run only for
     * their side effects, and every other case returns the value itself. The ids nothing in this
     * version builds stand in LantaRenLazyProvider2.
     */
    override fun invoke(): Any? = when (caseId) {
        1 -> activity.hostUserId != 0
        4 -> activity.isPendingExit
        6 -> activity.bannerView
        8 -> activity.isLeaving
        11 -> GamesSliderState(
            Deps(
                activity,
                activity.lifecycleScope,
                activity.supportFragmentManager,
                LantaRenStateProvider(activity, 23),
                LantaRenStateProvider(activity, 24),
                LantaRenStateProvider(activity, 25),
                LantaRenStateProvider(activity, 26),
                LantaRenStateProvider(activity, 27)
            )
        )
        18 -> LantaRenModeController(
            SeatGridDeps(
                LantaRenAccessor(activity, 11),
                LantaRenAccessor(activity, 12),
                LantaRenAccessor(activity, 13),
                LantaRenAccessor(activity, 14),
                LantaRenAccessor(activity, 15),
                LantaRenCallback(activity, 22),
                LantaRenAccessor(activity, 8)
            )
        )
        20 -> UserSession2.getUserId(activity) ?: 0
        21 -> activity.currentUserId
        22 -> activity.hostView
        23 -> activity.giftView
        24 -> activity.tipView
        25 -> ComboGiftController(activity.lifecycleScope, activity.comboIntervalMs)
        26 -> activity.hostView
        // The other kinds are another version's (LantaRenLazyProvider2, kept out of the build); nothing here builds them.
        else -> throw IllegalArgumentException("LantaRenLazyProvider: unknown kind $caseId")
    }
}
