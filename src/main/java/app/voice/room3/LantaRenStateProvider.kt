package app.voice.room3

import android.view.View
import app.animation.AnimationPlayer
import app.session2.UserSession2
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch
import java.util.Locale

// One provider per [kind]; each kind reads or triggers a different piece of the activity's state.
internal class LantaRenStateProvider(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * The result type depends on kind, so callers have to cast; kinds 0, 3, 17 and 23 all return
     * lastRoomId, and any unknown kind returns isFinishing.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.lastRoomId
        1 -> {
            // Shows the initial loader once and restarts its load job.
            val loader = activity.initialRoomLoader
            val deps = loader.deps
            // The showing guard keeps repeated calls from restarting a load that is already
            // running.
            if (!deps.isShowingProvider()) {
                deps.showingUpdater(true)
                try {
                    AnimationPlayer.stop(deps.loaderAnimationProvider())
                } catch (e: Exception) {
                    // A failure to stop the animation is ignored.
                }
                // roomReady is cleared before the visibility update, so the loader stays shown
                // until the new load finishes.
                loader.roomReady = false
                loader.updateLoaderVisibility()
                // The previous job is cancelled before a new one starts, so two loads never run
                // side by side.
                deps.loadJobProvider()?.cancel()
                val job = deps.scope.launch { loader.load() }
                deps.loadJobUpdater(job)
            }
            Unit
        }
        2 -> activity.progressOverlayView
        3 -> activity.lastRoomId
        4 -> {
            // Dismisses the first card game overlay that is showing; false when none is.
            val table = activity.cardGameHost().presenter?.table
            // The list order sets which overlay is dismissed when several are showing; only one is
            // dismissed per call.
            val openOverlay = table?.let {
                listOfNotNull(
                    it.resultOverlay,
                    it.rulesOverlay,
                    it.scoreboardView,
                    it.scrimOverlay,
                    it.menuOverlay,
                    it.historyOverlay,
                ).firstOrNull { overlay -> overlay.showing }
            }
            if (openOverlay != null) {
                openOverlay.dismiss()
                true
            } else {
                false
            }
        }
        5 -> activity.chatController()?.inputPanel?.visibility == View.VISIBLE
        6 -> activity.roomOwnerUserId
        // Falls back to 0 when no user id is stored in the session.
        7 -> UserSession2.getUserId(activity) ?: 0
        8 -> activity.joinSeatSelectionMode
        9 -> activity.hostUserId
        10 -> {
            activity.refreshChatInput()
            activity.chatController()?.expandMessageList()
            Unit
        }
        11 -> activity.currentUserSeatId
        12 -> activity.roomIdentity != null
        13 -> activity.gamesMinimized
        14 -> activity.initialRoomLoadCompleted
        15 -> activity.isFinishing
        16 -> activity.isDestroyed
        17 -> activity.lastRoomId
        18 -> UserSession2.getUserId(activity) ?: 0
        19 -> {
            activity.entertainmentGameController().showGamePanel()
            Unit
        }
        20 -> {
            activity.entertainmentGameController().hideGamePanel()
            Unit
        }
        // Treats a game whose status is "off", in any case or with spaces around it, as no active
        // game.
        21 -> activity.entertainmentGameController().getActiveGameState()?.takeUnless { state ->
            state.status.trim().lowercase(Locale.ROOT) == "off"
        }
        // A null roomId is checked as room 0.
        22 -> activity.isRoomMember(activity.roomId ?: 0)
        23 -> activity.lastRoomId
        // Returns 0 when the intent has no room id extra.
        24 -> activity.intent.getIntExtra("extra_room_id", 0)
        25 -> activity.initialRoomLoadCompleted
        26 -> activity.isFinishing || activity.isDestroyed
        27 -> activity.battleUiController.battleStatus != 0
        28 -> activity.initialRoomLoadCompleted
        else -> activity.isFinishing
    }
}
