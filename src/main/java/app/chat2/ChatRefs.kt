package app.chat2

import android.content.Intent
import app.chat.message.ChatRowItem
import app.chat.message.GiftEventMessage
import app.chat.message.TextMessage
import app.lantaren.chat.MessageStatus
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

// 按 kind 分发到 ChatMessagesActivity 的各项单参数操作
class ChatRefs(
    val activity: ChatMessagesActivity,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * The value must be the type that the chosen branch casts to. Any other type throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // 用表情替换当前选中内容并把光标移到表情之后
                val emoji = value as String
                val editText = activity.getInputController().deps.editTextProvider()
                val editable = editText.text
                if (editable != null) {
                    val selectionStart = editText.selectionStart.coerceAtLeast(0)
                    val selectionEnd = editText.selectionEnd.coerceAtLeast(0)
                    val min = minOf(selectionStart, selectionEnd)
                    editable.replace(min, maxOf(selectionStart, selectionEnd), emoji)
                    // The cursor goes just past the inserted text, measured in UTF-16 units. For
                    // example, replacing selection 3..5 with a two-unit emoji leaves the cursor at
                    // 5.
                    editText.setSelection(emoji.length + min)
                }
                Unit
            }
            1 -> activity.setInputEnabled(value as Boolean)
            2 -> activity.startActivity(Intent(activity, UserHomeActivity::class.java).apply {
                putExtra("extra_user_id", value as Int)
            })
            3 -> {
                val gift = value as GiftEventMessage
                val coverUrl = AppUtils.normalizeMediaUrl(gift.giftIcon)
                val animationUrl = gift.animationUrl
                val giftCount = gift.quantity
                activity.showGiftAnimation(gift.animationType, animationUrl, coverUrl, giftCount, gift.isChromaKey, gift.chromaKeyColor)
            }
            4 -> activity.toMessageItem(value as C2CMessageItemDto)
            5 -> activity.getString(value as Int)
            else -> {
                // Every kind not listed above treats value as a row to mark as deleted.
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
                // The deleted-message row replaces the existing row in place. If the id is not in
                // the list, the row is appended instead. Either way, the id is added to messageIds
                // and the list is redrawn.
                if (updateIndex >= 0) {
                    messages[updateIndex] = updatedItem
                } else {
                    messages.add(updatedItem)
                }
                activity.messageIds.add(message.id)
                activity.renderMessages()
            }
        }
    }
}
