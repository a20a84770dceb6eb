/*
 * Adapts the room activity to a one-argument callback. The selector fixed at construction picks a
 * branch, which casts the argument to the type that branch expects and hands it to a
 * LantaRenActivity member or to a controller the activity returns. Selectors 13, 14, 15 and 21
 * return a value; every other branch, and any selector not listed, returns Unit. A null or
 * mismatched argument for the selector makes the cast throw.
 */
package app.cybeza

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.games.GameCatalog
import app.voice.room.ActionRunnable
import app.voice.room3.InitialRevealController
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.feature.voice.LantaRenActivity

/*
 * LantaRenCallback's kinds 0, 3, 6, 7, 9-11, 13-15, 18-21, 25, 26, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (seatController, selectionLocked, overlayLayout/overlayImage, a card-game gameController (attach/table/minimized/applyState; 3-11 were built only by
 * SeatBadgeView's other-version kind 5, in SeatBadgeView2), describeUser, trackedUserIds, findUser, onUserSelected, seatContainer/seatRenderer, the reveal's flag, chatController), and nothing in this version builds these kinds.
 */
@Suppress("UNCHECKED_CAST")
class LantaRenCallback2(
    private val activity: LantaRenActivity,
    private val selector: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (selector) {
            0 -> { val i = arg as Int; activity.seatController().select(i); }
            // Unlike selector 0, this one ignores the selection while selectionLocked is set.
            3 -> { val i = arg as Int; if (!activity.selectionLocked) activity.seatController().select(i); }
            6 -> { val cl = arg as ConstraintLayout; activity.overlayLayout = cl; }
            7 -> { val iv = arg as ImageView; activity.overlayImage = iv; }
            9 -> {
                val dto = arg as EntertainmentGameStateDto
                // A room_id of 0 or below attaches nothing, and neither does a provider and
                // game_id pair that GameCatalog does not know.
                if (dto.room_id > 0) {
                    val controller = activity.gameController()
                    val game = GameCatalog.find(dto.provider, dto.game_id)
                    if (game != null) {
                        controller.attach(dto.room_id, game)
                        // After attaching, it asks the table's snapshot poller for a poll before
                        // the refresh; this is skipped when there is no table or poller.
                        controller.table?.snapshotPoller?.pollNow()
                        controller.refresh()
                    }
                }
            }
            10 -> { val dto = arg as EntertainmentGameStateDto; activity.gameController().applyState(dto); }
            11 -> {
                val minimized = arg as Boolean
                val controller = activity.gameController()
                // Only a real change of the minimized flag is logged, and only while a table
                // exists; the flag is still written and refreshed on every call.
                if (controller.minimized != minimized && controller.table != null) {
                    controller.log("minimized_changed", "now=$minimized")
                }
                controller.minimized = minimized
                controller.refresh()
            }
            13 -> { val i = arg as Int; return activity.describeUser(i) }
            // Ids of 0 or below answer false without looking in trackedUserIds.
            14 -> { val i = arg as Int; return i > 0 && activity.trackedUserIds.contains(i) }
            15 -> { val i = arg as Int; return activity.findUser(i) }
            18 -> { val i = arg as Int; activity.onUserSelected(i) }
            19 -> {
                val list = arg as List<*>
                try {
                    // Ripples are drawn only while the seat container exists, and any exception
                    // from the update is swallowed, so this branch always returns Unit.
                    val controller = if (activity.seatContainer != null) activity.seatRenderer() else null
                    controller?.updateRipples(list)
                } catch (e: Exception) {
                    // ignore
                }
            }
            // The flag's setter runs only when its current value differs from b.
            20 -> { val b = arg as Boolean; val flag = (activity.initialReveal.value as InitialRevealController).flag; if (flag.getter.invoke() as Boolean != b) flag.setter.invoke(b) }
            21 -> { val i = arg as Int; return activity.findUser(i) }
            25 -> { val i = arg as Int; activity.seatController().request(i, 0L) }
            26 -> {
                val b = arg as Boolean
                val chatController = activity.chatController()
                // Nothing happens when there is no chat controller or expanded already equals b.
                // The layout is redone only with a room root present, the chat input hidden and
                // chat inactive.
                if (chatController != null && chatController.expanded != b) {
                    chatController.expanded = b
                    if (chatController.roomRoot != null && !chatController.isChatInputVisible() && !chatController.chatActive) {
                        chatController.updateLayout()
                    }
                }
            }
        }
        return Unit
    }
}
