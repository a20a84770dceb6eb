package app.chat2

import android.widget.Toast
import app.network.MiroLixApi
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AgencyInviteRespondRequestDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Answers the agency invite of a chat row (IndexedCallback 0 declines, the invite dialog's agree
 * button accepts): the answer goes to the server, then the conversation reloads so the row shows the
 * invite's new state. A refused or failed answer shows that the invite is no longer pending.
 * [continuation] is unused.
 */
class AgencyInviteResponder(
    private val activity: ChatMessagesActivity,
    private val inviteId: Int,
    private val accept: Boolean,
    @Suppress("unused") private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val api = ChatActionProvider(activity, 11).invoke() as MiroLixApi
        val ok = runCatching { api.respondToAgencyInvite(inviteId, AgencyInviteRespondRequestDto(accept)).ok }
            .getOrDefault(false)
        if (activity.isFinishing || activity.isDestroyed) return
        if (ok) {
            activity.reloadMessages()
        } else {
            Toast.makeText(activity, activity.getString(R.string.invite_no_longer_pending), Toast.LENGTH_SHORT).show()
        }
    }
}
