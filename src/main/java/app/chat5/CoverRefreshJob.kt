/*
 * Builds a GameHostContext on the IO dispatcher and reads its head image. It stores the image in
 * the owner's deps and the user session, then rewrites the avatar URL of local messages. A failed
 * fetch ends the job with nothing changed. A blank image is stored as null and skips the rewrite.
 * Any failure after the fetch is swallowed, which can leave earlier steps applied.
 */
package app.chat5

import app.chat.message.AgencyInviteMessage
import app.chat.message.CallEventMessage
import app.chat.message.CpRequestMessage
import app.chat.message.FriendshipNotice
import app.chat.message.GiftEventMessage
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.TextMessage
import app.chat.message.VoiceMessage
import app.session2.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoverRefreshJob(private val owner: ChipRow) {

    suspend fun run() {
        val fetched = try {
            withContext(Dispatchers.IO) { GameHostContext(owner) }
        } catch (_: Exception) {
            return
        }
        // Blank becomes null, so neither store receives an empty image URL.
        val capturedUrl = fetched.headImage?.takeIf { !it.isBlank() }
        val d = owner.deps
        try {
            d.myAvatarUrl.set(capturedUrl)
            UserSession.instance.saveHeadImage(d.context, capturedUrl)
            if (capturedUrl != null && !capturedUrl.isBlank()) {
                val list = d.localMessages.store.items
                var changed = false
                for (i in list.indices) {
                    val item = list[i]
                    // Only messages with isRead set are rewritten, and one whose text equals the
                    // new URL is left alone.
                    if (!item.isRead) continue
                    if (item.text == capturedUrl) continue
                    // The when covers each listed message type. FriendshipNotice is kept unchanged
                    // but still marks the list as changed.
                    list[i] = when (item) {
                        is TextMessage -> item.copy(avatarUrl = capturedUrl)
                        is ImageMessage -> item.copy(avatarUrl = capturedUrl)
                        is VoiceMessage -> item.copy(avatarUrl = capturedUrl)
                        is RoomInviteMessage -> item.copy(avatarUrl = capturedUrl)
                        is GiftEventMessage -> item.copy(avatarUrl = capturedUrl)
                        is SharedPostMessage -> item.copy(avatarUrl = capturedUrl)
                        is AgencyInviteMessage -> item.copy(avatarUrl = capturedUrl)
                        is CpRequestMessage -> item.copy(avatarUrl = capturedUrl)
                        is CallEventMessage -> item.copy(avatarUrl = capturedUrl)
                        is FriendshipNotice -> item
                    }
                    changed = true
                }
                // Renders once after the loop, and only when at least one entry was replaced.
                if (changed) d.renderMessages()
            }
        } catch (_: Exception) {
        }
    }
}
