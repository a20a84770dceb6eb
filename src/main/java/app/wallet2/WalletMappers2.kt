package app.wallet2

import app.support.chat.ChatMessage

/**
 * WalletMappers' support-chat message readers of another version: `app.support.chat.ChatMessage`
 * (its `flag` and `text`) stands in no file (the program's support chat rows are SupportChatAdapter's), and nothing
 * builds these indexes. Kept out of the build, under its own name so the two never meet.
 */
class WalletMappers2(val index: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (index) {
            13 -> {
                val message = arg as ChatMessage
                message.flag
            }
            14 -> {
                val message = arg as ChatMessage
                message.text ?: ""
            }
            else -> null
        }
    }
}
