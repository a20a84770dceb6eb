/*
 * Starts matching for the signed-in user. A guest only sees a hint; otherwise the queue result
 * chooses between polling match status, showing the exit dialog or showing an error.
 */
package app.call.host

import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.call.CallMatchActivity

internal suspend fun CallMatchActivity.callMatchFlow() {
    val userId = UserSession2.getUserId(this)
    if (userId == null) {
        showMessage(R.string.call_match_guest_hint)
        return
    }
    when (joinQueue(userId)) {
        MatchRequestResult.MATCHED -> pollMatchStatus(userId)
        MatchRequestResult.QUEUED -> showExitDialog()
        MatchRequestResult.FAILED -> showMessage(R.string.call_match_error)
    }
}
