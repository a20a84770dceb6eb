package app.user

import android.content.Context

/**
 * What the room's entrance-effect cache (UserNameCache) reads of its room (LantaRenProviders 11):
 * the [context] its profile fetches and preloads use (UserNameFetcher), and the [scheduler] that
 * runs its queued work on the room's UI thread (ToggleHandler 0). [roomId] is the room the
 * entrance effects play for, set once that room is shown ([onRoomRevealed]); 0 before.
 */
class UserNameCacheDeps(
    val context: Context,
    val scheduler: (() -> Unit) -> Unit,
) {
    var roomId = 0
        private set

    /** InitialRevealController.revealUi: the room [roomId] is shown and its queued entrance effects start. */
    fun onRoomRevealed(roomId: Int) {
        this.roomId = roomId
    }
}
