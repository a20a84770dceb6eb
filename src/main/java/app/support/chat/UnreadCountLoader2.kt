/*
 * Marks the support chat as read and stores the returned unread_count in ChatRealtime, ignoring
 * any failure.
 */
package app.support.chat

import app.realtime.ChatRealtime
import com.solvifen.app.feature.support.SupportChatActivity

private suspend fun SupportChatActivity.unreadCountLoader2() {
    val marked = runCatching {
        val api = lazyHelper.value
        api.markSupportRead()

    }
    if (marked.isSuccess) {
        // This call can't throw here, because isSuccess was checked just above.
        val payload = marked.getOrThrow()
        ChatRealtime.setQueuedCount(payload.unread_count)

    }
}
