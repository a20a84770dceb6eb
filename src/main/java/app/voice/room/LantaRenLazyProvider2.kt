/*
 * Supplies values and deferred actions for the voice room activity, one case per instance chosen
 * by caseId. Each call either reads a piece of activity state, builds a collaborator, or runs a
 * side effect and returns Unit. Case 9 coordinates the microphone: it asks for the permission
 * once, later only shows a hint, and always ends by syncing the mic state. Case 19 attaches the
 * arena stage to its committed state store and renders the current state. The else arm turns the
 * current game's player ids into a set, returning an empty set when no game runs or the game is
 * off.
 */
package app.voice.room

import com.solvifen.app.R
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.entertainment.game.EntertainmentUiMode
import app.games.slider.Deps
import app.games.slider.GamesSliderState
import app.gift.send.ComboGiftController
import app.image.ImageLoader
import app.session2.UserSession2
import app.voice.room2.ArenaStageController
import app.voice.room2.LantaRenAccessor
import app.voice.room3.LantaRenStateProvider
import app.voice.seat.SeatGridDeps
import app.voice.seat.LantaRenModeController
import app.voice.state.ArenaStageSnapshot
import app.cybeza.VoiceSessionController
import app.lantaren.chat2.ChatController
import app.lantaren.chat2.ChatDeps
import app.room.ui.LantaRenCallback
import app.wallet2.WalletMappers
import com.solvifen.app.feature.voice.LantaRenActivity

/*
 * LantaRenLazyProvider's kinds 0, 2, 3, 5, 7, 9, 10, 12-17, 19, 27 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (chatLazy, isActiveRoomMember, isInRoom, a ChatController over ChatDeps, gameViewProviderForEntertainment, micPermission, rippleOverlays, gameHostForEntertainment, hostSeatEntry, bottomBar, pumpChatDrivenUi, arenaStageLazy), and nothing in this version builds these kinds.
 */
class LantaRenLazyProvider2(
    private val activity: LantaRenActivity,
    private val caseId: Int
) : () -> Any? {
    override fun invoke(): Any? = when (caseId) {
        0 -> {
            activity.chatLazy.value.onRoomEntered()
            Unit
        }
        // A missing room id is checked as room 0.
        2 -> activity.isActiveRoomMember(activity.currentRoomId ?: 0)
        3 -> activity.isInRoom
        // Each call builds a new ChatController tied to the activity's lifecycleScope.
        5 -> ChatController(
            ChatDeps(
                activity,
                activity.lifecycleScope,
                LantaRenCallback(activity, 21)
            )
        )
        // Cases 7, 10 and 27 all return this same provider.
        7 -> activity.gameViewProviderForEntertainment
        9 -> {
            // The permission step is skipped unless the user is in the room, is not exiting or
            // leaving, and the UI is active; the mic sync below still runs.
            if (activity.isInRoom && !activity.isPendingExit && !activity.isLeaving && activity.isUiActive) {
                val micPermission = activity.micPermission
                if (ContextCompat.checkSelfPermission(micPermission.host, micPermission.permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // Only the first missing-permission pass requests the permission; every later
                    // pass shows the hint instead of asking again.
                    if (activity.hasRequestedMicPermission) {
                        val message = activity.getString(2131890271)
                        // Without a lifecycle owner the hint is shown without the foreground
                        // check.
                        val owner = LantaRenLifecycle.findOwner(activity)
                        if (owner != null) {
                            // Only show the hint while the owning screen is in the foreground
                            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // The flag is set before the request starts, so a call arriving while the
                        // dialog is open shows the hint rather than requesting twice.
                        activity.hasRequestedMicPermission = true
                        micPermission.request(
                            LantaRenActionCallback(activity, 19),
                            LantaRenDeferredAction(activity, 28)
                        )
                    }
                }
            }
            // The trace and the sync run whether or not the permission was granted or even
            // checked.
            if (activity.isMicPublishing()) {
                LantaRenActivity.trace("mic_publish_requested")
            }
            activity.syncMicState("apply_mic_state")
            Unit
        }
        10 -> activity.gameViewProviderForEntertainment
        // When the activity holds no ripple overlays, the image loader's defaults are used.
        12 -> activity.rippleOverlays ?: ImageLoader.defaultOverlays(activity)
        // A null container yields false, since null never equals View.VISIBLE.
        13 -> activity.gameHostForEntertainment().containerView?.visibility == View.VISIBLE
        14 -> {
            if (activity.hostSeatEntry != null && activity.isUiActive) {
                // The host seat entry is refreshed only while the session controller reports this
                // session as not enabled.
                if (!VoiceSessionController.isEnabled(activity.sessionId, false)) {
                    activity.hostSeatEntry?.refresh()
                }
            }
            Unit
        }
        15 -> activity.bottomBar
        16 -> activity.gameHostForEntertainment().uiMode == EntertainmentUiMode.EXPANDED
        17 -> {
            activity.pumpChatDrivenUi()
            Unit
        }
        19 -> {
            val arenaStage: ArenaStageController = activity.arenaStageLazy.value
            // The container must be found before the listener is added and the first render runs.
            arenaStage.container = arenaStage.host.findViewById<ViewGroup>(R.id.arenaStageContainer)
            val store = arenaStage.deps.committedStateStore
            // The listener delivers later store changes; the render below covers the state that is
            // already committed, paired with an empty list.
            store.listeners.add(arenaStage.storeListener)
            arenaStage.render(ArenaStageSnapshot(store.state.current, emptyList()))
            Unit
        }
        27 -> activity.gameViewProviderForEntertainment
        else -> {
            val snapshot = activity.gameHostForEntertainment().currentGame()
            if (snapshot == null) {
                emptySet<Any?>()
            } else {
                // Status is trimmed and lowercased, so " OFF " also counts as off and gives an
                // empty set.
                val status = snapshot.status.trim().lowercase()
                if (status == "off") {
                    emptySet<Any?>()
                } else {
                    // Each player id is mapped through WalletMappers(5), and toSet drops
                    // duplicates.
                    snapshot.players_user_ids.asSequence().map(WalletMappers(5)).toSet()
                }
            }
        }
    }
}
