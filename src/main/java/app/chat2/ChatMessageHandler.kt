package app.chat2

import app.chat.message.ImageMessage
import app.chat.message.VoiceMessage
import app.lantaren.chat.MessageStatus
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * One-argument actions of the chat screen, chosen by [kind]. Kinds 12 and 6 are the image and voice senders'
 * `markMessageFailed(localId)`: the outgoing row with that id shows as failed, its temp id leaves the pending list,
 * and the list is redrawn (as MessageSender does for a text row). The screen also hands kinds 4 and 5 to
 * ChatDetailDeps (`ensurePendingTempId`, `mapEntityToItem`) and kind 14 to its signal source, but nothing invokes
 * them; they answer null.
 */
class ChatMessageHandler(val activity: ChatMessagesActivity, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            6, 12 -> {
                val localId = p1 as Long
                val messages = activity.messages
                val index = messages.indexOfLast { it.id == localId }
                if (index != -1) {
                    when (val item = messages[index]) {
                        is ImageMessage -> messages[index] = item.copy(status = MessageStatus.FAILED)
                        is VoiceMessage -> messages[index] = item.copy(status = MessageStatus.FAILED)
                        else -> {}
                    }
                }
                activity.pendingOutgoingTempIds.remove(localId)
                activity.renderMessages()
                Unit
            }
            else -> null
        }
    }
}
