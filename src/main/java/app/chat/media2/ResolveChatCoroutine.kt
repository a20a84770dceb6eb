/*
 * Picks the client message id for an outgoing text before it is sent. If the outbox returns a
 * prior row with a non-blank id, that row is stored again with the current text and timestamp and
 * a retry count of 0, and its id is reused. Otherwise a new row is stored under a freshly built
 * id.
 */
package app.chat.media2

import app.chat.message.TextMessage
import app.chat.message.TimestampHolder
import app.chat.message.UniqueTimestampOperator
import app.bootstrap.C2COutboxEntity

/** Reuses the stored client message id for [active], or stores a new outbox row and returns a fresh id. */
class ResolveChatCoroutine(
    private val checker: MediaTypeChecker,
    private val active: Long,
    private val next: TextMessage,
    private val room: TextMessage,
    private val peerUserId: Int,
) {
    suspend operator fun invoke(): String {
        val msg = checker.session
        val outbox = msg.chatDb.c2cOutboxDao()
        val prior = outbox.deleteUpToOldest(active)
        // A prior row with a blank id is handled as if there were no row, but its retry count
        // still carries into the new row.
        if (prior != null && prior.clientMessageId.isNotBlank()) {
            msg.chatDb.c2cOutboxDao().upsert(
                prior.copy(text = room.text, createdAt = next.createdAt, retryCount = 0),
            )
            return prior.clientMessageId
        }
        // The id is the fixed prefix, then the value from TimestampHolder.lastTimestamp updated
        // with UniqueTimestampOperator, then the peer user id.
        val cmid = "android-${TimestampHolder.lastTimestamp.updateAndGet(UniqueTimestampOperator())}-$peerUserId"
        msg.chatDb.c2cOutboxDao().upsert(
            C2COutboxEntity(
                msg.currentUserId(),
                1,
                0,
                prior?.retryCount ?: 0,
                active,
                next.createdAt,
                room.text,
                null,
                cmid,
            ),
        )
        return cmid
    }
}
