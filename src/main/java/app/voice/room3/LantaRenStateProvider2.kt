package app.voice.room3

import android.view.View
import app.animation.AnimationPlayer
import app.session2.UserSession2
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch
import java.util.Locale

/*
 * LantaRenStateProvider's kinds 1, 4, 5, 10, 12, 19, 20, 22, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (initialRoomLoader, cardGameHost, chatController, refreshChatInput, roomIdentity, the game panel's show/hide,
 * isRoomMember; 10-20 were built only by SeatBadgeView's other-version kind 5, in SeatBadgeView2), and nothing in this version builds these kinds.
 */
// One provider per [kind]; each kind reads or triggers a different piece of the activity's state.
internal class LantaRenStateProvider2(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * The result type depends on kind, so callers have to cast; kinds 0, 3, 17 and 23 all return
     * lastRoomId, and any unknown kind returns isFinishing.
     */
    override fun invoke(): Any? = when (kind) {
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
        10 -> {
            activity.refreshChatInput()
            activity.chatController()?.expandMessageList()
            Unit
        }
        12 -> activity.roomIdentity != null
        19 -> {
            activity.entertainmentGameController().showGamePanel()
            Unit
        }
        20 -> {
            activity.entertainmentGameController().hideGamePanel()
            Unit
        }
        // A null roomId is checked as room 0.
        22 -> activity.isRoomMember(activity.roomId ?: 0)
    }
}
