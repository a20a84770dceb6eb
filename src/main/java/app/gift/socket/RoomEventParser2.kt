package app.gift.socket

import android.content.Context
import app.voice2.LazyValueSupplier
import org.json.JSONObject

/**
 * [RoomEventParser]'s companion members of another version: `handleRoomBanned` and
 * `handleUserKicked`, which only the other version's room event handler (RoomEventHandler, kept out for good)
 * calls; they take that version's `PropertyDispatcher` (kept out for good too). The program's room events reach
 * `LantaRenActivity.handleRoomEvent` through `createRoomEventHandler`. Kept out of the build
 * (build/excluded-sources.txt), under its own name so the two never meet.
 */
object RoomEventParser2 {
        @JvmStatic
        internal fun handleRoomBanned(
            root: JSONObject,
            currentUserId: Int,
            context: Context,
            getString: PropertyDispatcher,
            runOnUiThread: (() -> Unit) -> Unit,
            appHelpersAdapter: LazyValueSupplier,
            toastHelper: () -> Any?,
        ) {
            val payload = root.optJSONObject("payload")
            val newHostId = payload?.optLong("owner_user_id", 0L) ?: 0L
            // An owner id of 0 or a missing payload never makes this user host, even when
            // currentUserId is 0.
            val isHost = newHostId > 0 && newHostId == currentUserId.toLong()
            val action = BanNoticeAction(appHelpersAdapter, isHost, payload, root, context, getString, toastHelper)
            runOnUiThread { action.invoke() }
        }

        @JvmStatic
        internal fun handleUserKicked(
            root: JSONObject,
            currentUserId: Int,
            context: Context,
            getString: PropertyDispatcher,
            runOnUiThread: (() -> Unit) -> Unit,
            toastHelper: () -> Any?,
        ) {
            val payload = root.optJSONObject("payload")
            // Null when the payload or user_id is absent, which never equals the current id, so no
            // notice is shown.
            val affectedUserId = payload?.optString("user_id")
            val message = root.optString("message", "")
            // Whole-room bans are detected only from this phrase in the message text; any other
            // wording is treated as a personal notice.
            val isDisband = message.contains("room has been banned", ignoreCase = true)
            val toastMessage = getString(if (isDisband) 2131890197 else 2131890089) as String

            if (affectedUserId == currentUserId.toString()) {
                val action = ThrottledToastAction(isDisband, context, toastMessage, toastHelper)
                runOnUiThread { action.invoke() }
            }
        }
}
