/*
 * Adapts a ChatDeps callback to a one-argument function, chosen by the fixed kind given at
 * construction, so one class can serve as many different row listeners.
 */
package app.chat.deps

import app.chat.message.ChatRowItem
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.VoiceMessage

class ChatEventHandler(
    val deps: ChatDeps,
    val kind: Int,
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        // Kinds 0 to 9 select a specific callback, and any other kind, negatives included, retries
        // sending. The argument must match that callback's type; for example, kind 6 needs an Int,
        // and a row item or null makes the cast throw.
        when (kind) {
            0 -> deps.togglePlayVoice(value as VoiceMessage)
            1 -> deps.discardFailedMessage(value as ChatRowItem)
            2 -> deps.deleteMessageForMe(value as ChatRowItem)
            3 -> deps.deleteMessageForEveryone(value as ChatRowItem)
            4 -> deps.reportMessage(value as ChatRowItem)
            5 -> deps.saveImageToGallery(value as ImageMessage)
            6 -> deps.onAvatarClick(value as Int)
            7 -> deps.showImagePreview(value as ImageMessage)
            8 -> deps.onRoomInviteJoin(value as RoomInviteMessage)
            9 -> deps.onSharedPostOpen(value as SharedPostMessage)
            else -> deps.retrySendMessage(value as ChatRowItem)
        }
    }
}
