package app.chat2

import app.chat.message.GiftEventMessage
import app.util3.AppUtils
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * The kinds of [ChatRefs] that another version of the chat screen built (0, 3, 4): an emoji put in through the input
 * controller's deps, a gift animation and a message item made from its DTO, calling activity members only that
 * version has. No file constructs these kinds. Kept out of the build, under its own name so the two never meet.
 */
class ChatRefs2(
    val activity: ChatMessagesActivity,
    val kind: Int,
) : (Any?) -> Any? {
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
            3 -> {
                val gift = value as GiftEventMessage
                val coverUrl = AppUtils.normalizeMediaUrl(gift.giftIcon)
                val animationUrl = gift.animationUrl
                val giftCount = gift.quantity
                activity.showGiftAnimation(gift.animationType, animationUrl, coverUrl, giftCount, gift.isChromaKey, gift.chromaKeyColor)
            }
            4 -> activity.toMessageItem(value as C2CMessageItemDto)
            else -> null
        }
    }
}
