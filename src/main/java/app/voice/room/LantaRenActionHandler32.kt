/*
 * Forwards voice room callbacks to the activity, picking one branch per instance by actionId and
 * casting the single argument to the type that branch expects, so an argument of the wrong type
 * makes the cast throw. Most branches hand the value to the activity, one of its controllers or
 * the static VoiceSessionController and return Unit. Branch 11 instead returns the label the
 * activity resolves, and branch 17 returns a ControllerActionFunction. Branch 22 opens a game
 * panel over the activity's content view and records it on the card game table, so at most one
 * panel is open per table.
 */
package app.voice.room

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.solvifen.app.R
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.voice.LantaRenActivity
import app.actions.ControllerActionFunction
import app.chat.message.ChatActionFunction
import app.games.registry.GameRegistry
import app.games.room.GameDialogView
import app.voice.display.DrateToResult
import app.voice.room3.LantaRenStateProvider
import app.cybeza.VoiceSessionController
import app.withdraw.GameOpenCallback
import app.debug.DebugFlags
import app.core.refresh.refreshWindowFor

/*
 * LantaRenActionHandler3's kinds 0-2, 7-12, 15, 17, 21, 22, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (VoiceMicSeatUser/onSeatsUpdated, followPrompt, the host state flag, updateSettingsVisibility, seatController, roomControls, logState, resolveLabel, endOperationTrace, showSeatDisplayResult, ControllerActionFunction, statusTextView, the card game table's panel), and nothing in this version builds these kinds.
 */
// Runs one of the voice room activity's callbacks, chosen by actionId.
class LantaRenActionHandler32(
    val activity: LantaRenActivity,
    val actionId: Int,
) : Function1<Any?, Any> {
    override operator fun invoke(arg: Any?): Any {
        val b = activity
        return when (actionId) {
            0 -> {
                // Only the List itself is checked at runtime; the element type is unchecked, so a
                // wrong element type surfaces later, inside onSeatsUpdated.
                val list = arg as List<VoiceMicSeatUser?>
                b.onSeatsUpdated(list)
                Unit
            }
            1 -> {
                // The nullable cast accepts null, which clears the follow target; the prompt is
                // updated only when it exists.
                val userId = arg as Int?
                b.followTargetUserId = userId
                b.followPrompt?.setTargetUserId(userId)
                Unit
            }
            2 -> {
                val active = arg as Boolean
                b.hostActive = active
                val sessionController = VoiceSessionController.getInstance()
                // Comparing first means the audio session is resynced only on a real change:
                // passing the same value twice updates hostActive but triggers no second sync.
                if (VoiceSessionController.getHostStateFlag() != active) {
                    VoiceSessionController.setHostStateFlag(active)
                    sessionController.syncAudioSession("sync_host_state")
                }
                Unit
            }
            7 -> {
                val mode = arg as Int
                b.updateSettingsVisibility(mode)
                Unit
            }
            8 -> {
                val status = arg as Int
                b.seatController().setSeatStatus(status)
                Unit
            }
            9 -> {
                val state = arg as LantaRenStateDto
                b.roomControls().applyState(state)
                Unit
            }
            10 -> {
                val state = arg as LantaRenStateDto
                DebugFlags.logState(b, state)
                Unit
            }
            11 -> {
                val code = arg as Int
                // This branch returns the resolved label to the caller instead of Unit.
                b.resolveLabel(code)
            }
            12 -> {
                val op = arg as String
                b.endOperationTrace(op)
                Unit
            }
            15 -> {
                val result = arg as DrateToResult
                b.showSeatDisplayResult(result)
                Unit
            }
            17 -> {
                val callback = arg as () -> Unit
                val controller = b.battleUiController
                // The callback is queued on the controller, and the caller receives a
                // ControllerActionFunction built from the same controller and callback.
                controller.pendingCallbacks.add(callback)
                ControllerActionFunction(controller, 23, callback)
            }
            21 -> {
                val text = arg as String
                b.statusTextView.setText(text)
                Unit
            }
            22 -> {
                val key = arg as String
                val table = b.cardGameTable()
                val host = table.host
                // The seat index comes back as Number and is compared through toInt, so any
                // numeric type the provider returns works.
                val seatIndex = (host.providerAppId as LantaRenStateProvider).invoke() as Number
                // Nothing happens unless the seat index is positive and the table's session is not
                // loaded yet; for example, index 0 falls through to Unit.
                if (seatIndex.toInt() > 0 && !table.sessionLoaded) {
                    // A presenter that is already stored makes a second request return without
                    // opening another panel.
                    if (table.seatPresenter != null) {
                        return Unit
                    }
                    // The key must equal a built-in game's id; an unknown key ends the call
                    // quietly.
                    val game = GameRegistry.builtinGames.find { it.getGameId() == key } ?: return Unit
                    val current = (host.sessionIdProvider as LantaRenStateProvider).invoke() as EntertainmentGameStateDto?
                    if (current != null) {
                        val currentGame = GameRegistry.find(current.provider, current.game_id)
                        if (currentGame !== game) {
                            Toast.makeText(host.rootView as AppCompatActivity, R.string.card_game_already_played_today, Toast.LENGTH_SHORT).show()
                            return Unit
                        } else {
                            (host.viewModel as LantaRenStateProvider).invoke()
                            return Unit
                        }
                    }
                    val rootObj = host.rootView as AppCompatActivity
                    val panel = game.createPanel(rootObj)
                    val icon = BitmapFactory.decodeResource(rootObj.resources, game.getIconRes())
                    // The trailing 1 is passed to GameOpenCallback together with the table, seat
                    // and game.
                    val opener = GameOpenCallback(table, seatIndex.toInt(), game, 1)
                    val presenter = GameDialogView(rootObj, panel, icon, opener)
                    val cleanup = ChatActionFunction(table, 13, presenter)
                    // The dismiss hook wraps the table and this presenter, so closing the dialog
                    // runs the table's cleanup for it.
                    presenter.setOnDismissed(cleanup)
                    // The presenter is stored before it is attached, which is what the check at
                    // the start of this path reads on later calls.
                    table.seatPresenter = presenter
                    val activity = presenter.hostActivity
                    val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return Unit
                    content.addView(presenter, ViewGroup.LayoutParams(-1, -1))
                    // Registering with the activity as lifecycle owner removes the back callback
                    // automatically once that activity is destroyed.
                    activity.onBackPressedDispatcher.addCallback(activity, presenter.backCallback)
                }
                Unit
            }
        }
    }
}
