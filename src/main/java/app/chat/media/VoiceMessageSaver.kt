/*
 * Writes or refreshes the outbox row for a voice message and returns the client message id stored
 * in that row. A row already found for localId is reused. Otherwise a new one is built from the
 * conversation, the peer and the audio file.
 */
package app.chat.media

import app.bootstrap.C2COutboxEntity
import org.json.JSONObject
import java.io.File

class VoiceMessageSaver(
    private val conversationId: Int,
    private val localId: Long,
    private val durationMs: Long,
    private val audioFile: File,
    private val context: MessageSendDepsHolder,
) {

    suspend fun save(): String {
        val deps = context.deps
        val outboxDao = deps.chatDb.chatCleaner()
        // A non-null result is taken as the row already queued for localId, and null leads to
        // inserting a fresh row.
        val existing = outboxDao.deleteOlderThanAsync(localId)
        if (existing == null) {
            // For example, localId 1700 and conversationId 42 give "android-1700-42".
            val clientMsgId = "android-${localId}-${conversationId}"
            val peerUserId = (deps.peerUserId() as Number).toInt()
            // Integer division truncates, so 4500 ms shows as 4s and 900 ms as 0s.
            val bodyText = "\uD83C\uDFA4 ${(durationMs / 1000L).toInt()}s"
            val payloadJson = JSONObject().apply {
                put("audio_local_path", audioFile.absolutePath)
                put("duration_ms", durationMs)
            }.toString()
            // createdAt reuses localId, and status and retryCount both start at 0.
            outboxDao.save(
                C2COutboxEntity(
                    tempId = localId,
                    peerUserId = peerUserId,
                    messageType = 3,
                    text = bodyText,
                    metadataJson = payloadJson,
                    clientMsgId = clientMsgId,
                    status = 0,
                    createdAt = localId,
                    retryCount = 0
                )
            )
            return clientMsgId
        }
        // An entry already queued for this message is reused instead of creating a new one.
        outboxDao.save(existing.copy(status = 0))
        return existing.clientMsgId
    }
}
