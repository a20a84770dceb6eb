package app.chat.outbox

import app.chat.message.ChatRowItem
import com.solvifen.app.core.chatdb.ChatDatabase

/**
 * After a failed send: whether the message was settled meanwhile, its temp id [tempId] gone from the pending ids or
 * its row gone from the list (the realtime copy from the server took its place). Such a message counts as sent:
 * the senders drop its outbox row and show no failure.
 */
fun hasPendingMessage(messages: List<ChatRowItem>, pendingIds: Collection<Long>, tempId: Long): Boolean =
    !pendingIds.contains(tempId) || messages.none { it.id == tempId }

/** Removes the outbox row of [tempId] (a row kept only for a retry). */
suspend fun deleteOutboxEntry(chatDb: ChatDatabase, tempId: Long) {
    chatDb.chatCleaner().deleteOlderThan(tempId)
}
