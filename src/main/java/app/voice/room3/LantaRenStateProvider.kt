/*
 * Exposes selected LantaRenActivity state as an untyped zero-argument function whose result is
 * chosen by an integer kind, so callers must cast the Any? result to the type their kind yields.
 */
package app.voice.room3

import app.session2.UserSession2
import com.solvifen.app.feature.voice.LantaRenActivity
import java.util.Locale

// One provider per [kind]; each kind reads or triggers a different piece of the activity's state.
internal class LantaRenStateProvider(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * Several kinds share a value: 0, 3, 17 and 23 give lastRoomId; 7 and 18 give the session user
     * id; 14, 25 and 28 give initialRoomLoadCompleted. Unlisted kinds such as 1 or 5 fall back to
     * isFinishing.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.lastRoomId
        2 -> activity.progressOverlayView
        3 -> activity.lastRoomId
        6 -> activity.roomOwnerUserId
        // A missing session user id becomes 0.
        7 -> UserSession2.getUserId(activity) ?: 0
        8 -> activity.joinSeatSelectionMode
        9 -> activity.hostUserId
        11 -> activity.currentUserSeatId
        13 -> activity.gamesMinimized
        14 -> activity.initialRoomLoadCompleted
        15 -> activity.isFinishing
        16 -> activity.isDestroyed
        17 -> activity.lastRoomId
        18 -> UserSession2.getUserId(activity) ?: 0
        // Null when there is no active game or its status is off, ignoring case and surrounding
        // spaces, e.g. " OFF ".
        21 -> activity.entertainmentGameController().getActiveGameState()?.takeUnless { state ->
            state.status.trim().lowercase(Locale.ROOT) == "off"
        }
        23 -> activity.lastRoomId
        // Yields 0 when the intent lacks the extra.
        24 -> activity.intent.getIntExtra("extra_room_id", 0)
        25 -> activity.initialRoomLoadCompleted
        26 -> activity.isFinishing || activity.isDestroyed
        27 -> activity.battleUiController.battleStatus != 0
        28 -> activity.initialRoomLoadCompleted
        else -> activity.isFinishing
    }
}
