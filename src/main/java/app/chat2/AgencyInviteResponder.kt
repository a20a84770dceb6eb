package app.chat2

import android.widget.Toast
import app.chat.message.AgencyInviteMessage
import app.network.MiroLixApi
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AgencyInviteRespondRequestDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Answers an agency invite from the private chat (accepted through the agree dialog, declined at
 * once): the host center's respond call (ChatActionProvider kind 11 is its API), then the invite row
 * stops offering answers and shows the status the server gives ("accepted" or "rejected" when it
 * gives none). A refusal or a failed call is shown as a toast.
 */
class AgencyInviteResponder(
    private val activity: ChatMessagesActivity,
    private val inviteId: Int,
    private val accept: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val api = ChatActionProvider(activity, 11).invoke() as MiroLixApi
        val response = try {
            api.respondToAgencyInvite(inviteId, AgencyInviteRespondRequestDto(accept))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(activity, ChatMessagesActivity.describeError(e), Toast.LENGTH_SHORT).show()
            return
        }
        if (!response.ok) {
            Toast.makeText(activity, R.string.invite_no_longer_pending, Toast.LENGTH_SHORT).show()
        }
        val status = response.status ?: if (!response.ok) return else if (accept) "accepted" else "rejected"
        val row = activity.messages.firstOrNull { it is AgencyInviteMessage && it.inviteId == inviteId } as AgencyInviteMessage?
            ?: return
        activity.replaceMessage(row.id, row.copy(canRespond = false, inviteStatus = status))
    }
}
