/*
 * Asks the server, on the IO dispatcher, whether a call to the peer in this room may start, then
 * shows the call button as enabled or blocked. If the request fails, the button is left as it was.
 */
package app.chat2

import android.widget.ImageView

import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ApplyCallPreflightLambda(
  activity: ChatMessagesActivity,
  roomId: Int,
  peerUserId: Int
) {
  val preflight = runCatching {
    withContext(Dispatchers.IO) {
      CallPreflightAction(roomId, peerUserId).run()
    }
  }.getOrNull() ?: return

  // A call is allowed only when both flags are true. Otherwise the button is dimmed to 40% and
  // disabled.
  val allowed = preflight.is_call_enabled && preflight.callee_available
  val startCallBtn = activity.callButton as ImageView
  if (startCallBtn != null) {
    if (allowed) {
      startCallBtn.setImageResource(com.solvifen.app.R.drawable.ic_call)
      startCallBtn.isEnabled = true
      startCallBtn.alpha = 1f
    } else {
      startCallBtn.setImageResource(com.solvifen.app.R.drawable.ic_call_blocked)
      startCallBtn.isEnabled = false
      startCallBtn.alpha = 0.4f
    }
  }
}
