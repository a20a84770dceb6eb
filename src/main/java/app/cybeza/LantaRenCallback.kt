package app.cybeza

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.games.GameCatalog
import app.voice.room.ActionRunnable
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.feature.voice.LantaRenActivity

@Suppress("UNCHECKED_CAST")
class LantaRenCallback(
    private val activity: LantaRenActivity,
    private val selector: Int
) : (Any?) -> Any? {
    /**
     * The selector decides how arg is cast; a mismatched type throws ClassCastException. Lookups
     * return their result, everything else returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (selector) {
            1 -> { val i = arg as Intent; activity.startActivity(i); }
            2 -> { val b = arg as Boolean; activity.uiForeground = b; VoiceSessionController.setUiForeground(b); }
            // Seat selection is ignored while selectionLocked is set, unlike selector 0.
            3 -> { val i = arg as Int; if (!activity.selectionLocked) activity.seatController().select(i); }
            4 -> { val b = arg as Boolean; activity.uiForeground = b; VoiceSessionController.setUiForeground(b); }
            5 -> { val v = arg as View; activity.progressOverlayView = v; }
            6 -> { val cl = arg as ConstraintLayout; activity.overlayLayout = cl; }
            7 -> { val iv = arg as ImageView; activity.overlayImage = iv; }
            8 -> { val l = arg as SharedPreferences.OnSharedPreferenceChangeListener; activity.prefsListener = l; }
            9 -> {
                val dto = arg as EntertainmentGameStateDto
                // Game state without a positive room id is ignored, as is an unknown provider and
                // game pair.
                if (dto.room_id > 0) {
                    val controller = activity.gameController()
                    val game = GameCatalog.find(dto.provider, dto.game_id)
                    if (game != null) {
                        controller.attach(dto.room_id, game)
                        // An immediate poll after attaching fetches the table snapshot without
                        // waiting for the next cycle.
                        controller.table?.snapshotPoller?.pollNow()
                        controller.refresh()
                    }
                }
            }
            10 -> { val dto = arg as EntertainmentGameStateDto; activity.gameController().applyState(dto); }
            11 -> {
                val minimized = arg as Boolean
                val controller = activity.gameController()
                // Only a real change with an attached table is logged; the flag is stored and
                // refresh runs in every case.
                if (controller.minimized != minimized && controller.table != null) {
                    controller.log("minimized_changed", "now=$minimized")
                }
                controller.minimized = minimized
                controller.refresh()
            }
            12 -> { val i = arg as Int; return activity.getString(i) }
            16 -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(5, action)) }
            17 -> { val msg = arg as String; activity.showMessage(-1, msg) }
            22 -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(6, action)) }
            23 -> { val i = arg as Int; return activity.userInfoCache[i] }
            24 -> {
                val list = arg as List<Number>
                for (number in list) {
                    // Ids arrive as any Number and are narrowed to Int before scheduling.
                    val userId = number.toInt()
                    activity.prefetchScheduler.value.schedule(userId, false)
                }
            }
            else -> { val action = arg as () -> Unit; activity.runOnUiThread(ActionRunnable(7, action)) }
        }
        return Unit
    }
}
