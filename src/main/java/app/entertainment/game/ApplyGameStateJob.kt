/*
 * Pushes one game state into the room UI in a fixed order: controller state, seat, host overlays,
 * external UI and session, then a view binder over the overlay container. The controller hydration
 * steps before and after the binder run only when a side panel, or the view found by that resource
 * id, exists.
 */
package app.entertainment.game

import android.view.View
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import java.util.Locale

class ApplyGameStateJob(
    private val controller: EntertainmentRoomController,
    private val gameState: EntertainmentGameStateDto,
    private val slot: Int,
    private val animate: Boolean,
    private val tag: String,
) {

    suspend fun execute() {
        val ctrl = controller
        val host = ctrl.host
        val panel = ctrl.sidePanel ?: host.activity.findViewById<View>(2131365722)
        val shouldHydrate = panel != null
        if (shouldHydrate) {
            ctrl.setGameState(gameState, slot, animate)
        }
        ctrl.updateOnGameSeat(gameState, slot)
        host.syncExternalGameOverlays(gameState)

        val provider = gameState.provider.trim().lowercase(Locale.ROOT)
        // Only non-SUD providers in expanded mode get the external UI restored; the provider is
        // trimmed and lowercased first, so " Sud " counts as SUD.
        if (provider != "sud" && ctrl.uiMode == EntertainmentUiMode.EXPANDED) {
            host.restoreExternalGameUi(gameState)
        }
        host.refreshExternalGameSession(gameState)

        GameViewBinder(gameState, ctrl, ctrl.getOverlayContainer()).run()

        if (shouldHydrate) {
            ctrl.applyGameState(gameState, slot, animate, tag)
        }
    }
}
