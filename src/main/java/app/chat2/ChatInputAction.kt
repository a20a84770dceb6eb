/*
 * A callable action on ChatMessagesActivity whose behaviour is chosen by kind: kind 0 restores
 * text into the input field, and any other kind sends text as a chat message. The send path adds a
 * local TextMessage in SENDING state, records its id as pending, sorts, scrolls and renders. It
 * then launches sendMessageWithRetry on the deps scope.
 */
package app.chat2

import android.widget.Toast
import app.chat.c2c.ChatScreenDepsHolder
import app.chat.c2c.sendMessageWithRetry
import app.chat.message.TextMessage
import app.chat.message.TimestampHolder
import app.chat.message.UniqueTimestampOperator
import app.session2.UserSession2
import app.lantaren.chat.MessageStatus
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.launch

class ChatInputAction(val activity: ChatMessagesActivity, val text: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> { 
                if (!activity.isFinishing) {
                    val text = activity.etInput.text
                    // Text is restored only into an empty field, so nothing the user has already
                    // typed is overwritten; the cursor then moves to the end.
                    if (text == null || text.length == 0) {
                        activity.etInput.setText(this@ChatInputAction.text)
                        activity.etInput.setSelection(activity.etInput.length())
                    }
                }
                return Unit
            }
            else -> { 
                val chatScreenDepsHolder = (activity.chatDepsHolder.value as ChatScreenDepsHolder)
                val input = this@ChatInputAction.text
                val deps = chatScreenDepsHolder.deps
                val context = deps.context
                val userId = UserSession2.getUserId(context)
                // Without a signed-in user id, nothing is added or sent; only a toast is shown.
                if (userId == null) {
                    Toast.makeText(context, 2131887216, Toast.LENGTH_SHORT).show()
                    return Unit
                }
                val validUserId = userId
                // The atomically updated timestamp is the local message id, and the temp id
                // combines it with the user id; for example, id 1700 and user 42 give
                // android-1700-42.
                val messageId = TimestampHolder.lastTimestamp.updateAndGet(UniqueTimestampOperator())
                val temp = "android-$messageId-$validUserId"
                val localMessage = TextMessage(messageId, validUserId, input, System.currentTimeMillis(), true,
                    MessageStatus.SENDING, deps.myAvatarUrl.invoke() as String?)
                deps.localMessages.activity.messageList.add(localMessage)
                deps.sortLocalMessages()
                // The id is appended to the pending queue before the send coroutine is launched,
                // so the entry already exists when that coroutine runs.
                deps.pendingOutgoingTempIds.activity.pendingOutgoingTempIds.addLast(messageId)
                deps.requestScrollToBottom()
                deps.renderMessages()
                val receiverId = (deps.peerUserId.invoke() as Number).toInt()
                deps.scope.launch {
                    sendMessageWithRetry(chatScreenDepsHolder, validUserId, messageId, context, receiverId, input, temp, localMessage)
                }
                return Unit
            }
        }
    }
}
