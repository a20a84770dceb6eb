/*
 * Records an outgoing voice message as an outbox row of type 3 and makes no network call. The
 * row's metadata keeps the local audio path and the duration, and createdAt comes from the
 * VoiceMessage. The text shows whole seconds rounded down, so 4500 ms gives 4s.
 */
package app.chat.media

import app.bootstrap.C2COutboxEntity
import app.chat.message.VoiceMessage
import java.io.File
import org.json.JSONObject

internal suspend fun sendVoiceMessageAction(
    voiceSender: MessageSendDepsHolder,
    conversationId: Long,
    durationMs: Long,
    audioFile: File,
    localId: String,
    conversation: VoiceMessage,
) {
    val components = voiceSender.deps
    val chatDbRef = components.chatDb
    val peerUserId = components.peerUserId()
    chatDbRef.chatCleaner().save(
        C2COutboxEntity(
            tempId = conversationId,
            peerUserId = (peerUserId as Number).toInt(),
            messageType = 3,
            text = "🎤 ${(durationMs / 1000L).toInt()}s",
            metadataJson = JSONObject().apply {
                put("audio_local_path", audioFile.absolutePath)
                put("duration_ms", durationMs)
            }.toString(),
            clientMsgId = localId,
            status = 0,
            createdAt = conversation.createdAt,
            retryCount = 0,
        ),
    )
}
