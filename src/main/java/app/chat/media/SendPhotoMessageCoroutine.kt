/*
 * Builds one outbox row for an outgoing image message and saves it through the outbox DAO. The row
 * holds the peer user id, the conversation id in ts, and the message's createdAt. It also holds a
 * digest chosen by the burn flag and a JSON body the helper builds from the sender name, the ids
 * and the burn flag. The local URI string is stored as targetId.
 */
package app.chat.media

import app.bootstrap.C2COutboxEntity
import app.chat.message.ImageMessage
import kotlinx.coroutines.CoroutineScope

internal class SendPhotoMessageCoroutine(
    private val repository: ImageMessageHelper,
    private val conversationId: Long,
    private val isBurn: Boolean,
    private val myDisplayName: String,
    private val fromId: Int?,
    private val toId: Int?,
    private val localUriString: String,
    private val photoMessage: ImageMessage
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val outboxDao = repository.components.database.c2cOutboxDao()
        val userId = repository.components.peerUserId()
        val outbox = C2COutboxEntity(
            userId = userId,
            type = 2,
            retryCount = 0,
            status = 0,
            ts = conversationId,
            createdAt = photoMessage.createdAt,
            digest = if (isBurn) "🔥 Burn photo" else "\uD83D\uDDBC\uFE0F Photo",
            messageBody = repository.buildLocalPhotoJson(myDisplayName, fromId, toId, isBurn),
            targetId = localUriString
        )
        // Nothing here catches errors, so a failing save reaches the caller.
        outboxDao.save(outbox)
    }
}
