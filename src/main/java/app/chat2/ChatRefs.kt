/*
 * Turns a ChatMessagesActivity and an integer kind into a one-argument function: invoke casts the
 * argument to the type that kind needs and runs one activity action. Kind 1 toggles input, kind 2
 * opens a user's home screen, and kind 5 resolves a string resource. Every other kind swaps a chat
 * row for a deleted-message placeholder and re-renders. A wrong argument type throws
 * ClassCastException.
 */
package app.chat2

import android.content.Intent
import app.chat.message.ChatRowItem
import app.chat.message.TextMessage
import app.lantaren.chat.MessageStatus
import com.solvifen.app.R
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

// 按 kind 分发到 ChatMessagesActivity 的各项单参数操作
// (kinds 0, 3 and 4, which no file constructs, stand in ChatRefs2)
class ChatRefs(
    val activity: ChatMessagesActivity,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            1 -> activity.setInputEnabled(value as Boolean)
            2 -> activity.startActivity(Intent(activity, UserHomeActivity::class.java).apply {
                // The argument must be an Int user id, passed on under the extra_user_id key.
                putExtra("extra_user_id", value as Int)
            })
            5 -> activity.getString(value as Int)
            else -> {
                val message = value as ChatRowItem
                val localizedContent = activity.getString(R.string.message_deleted)
                val localizedPlaceholder = localizedContent
                // The row keeps its id, sender, time and read flag. Status is forced to SENT and
                // isDeleted is set to true.
                val updatedItem = TextMessage(
                    id = message.id,
                    fromUserId = message.fromUserId,
                    text = localizedPlaceholder,
                    createdAt = message.timeMillis,
                    isSelf = message.isRead,
                    status = MessageStatus.SENT,
                    avatarUrl = message.avatarUrl,
                    receivedTickets = 0,
                    isDeleted = true,
                    deletedText = localizedContent,
                )
                val messages = activity.messages
                val updateIndex = messages.indexOfFirst { it.id == message.id }
                // A row with the same id is replaced where it stands, so it keeps its position; if
                // none matches, the placeholder is appended at the end.
                if (updateIndex >= 0) {
                    messages[updateIndex] = updatedItem
                } else {
                    messages.add(updatedItem)
                }
                // The id is recorded whether the row was replaced or appended.
                activity.messageIds.add(message.id)
                activity.renderMessages()
            }
        }
    }
}
