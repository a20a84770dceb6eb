/*
 * Reconciles a server-confirmed one-to-one message with the local chat rows that are still sending
 * or failed, and returns true when a row was updated. It normalizes the server timestamp and reads
 * media keys and burn flags from the metadata. It then checks each temp id in the activity's
 * pendingTempIds: a client_msg_id carrying that temp id wins, otherwise the smallest time gap
 * wins. The chosen row is rewritten as SENT with the server id, its temp id is dropped, the id
 * goes into sentMessageIds and doneCallback runs. Without a candidate, a matching self text row is
 * tried instead.
 */
package app.chat.pending

import app.chat.message.ImageMessage
import app.chat.message.TextMessage
import app.chat.message.VoiceMessage
import app.lantaren.chat.MessageStatus
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity

internal class C2CMessageMerger(
    val state: ChatScreenState
) {

    fun applyServerMessage(localId: Long, dto: C2CMessageItemDto): Boolean {
        val content = dto.text ?: ""
        var timeMs = dto.created_at
        // Values below 10^10 are taken as seconds, so 1_700_000_000 becomes 1_700_000_000_000 ms,
        // while a millisecond value is left unchanged.
        if (timeMs < 10_000_000_000L) timeMs *= 1000L

        val metaMap = dto.metadata ?: emptyMap()
        // Takes the first non-blank value in key order. "url" is the last fallback for both audio
        // and image, so one url entry fills both keys.
        val audioKey = metaMap.getNonBlankString("audio")
            ?: metaMap.getNonBlankString("voice")
            ?: metaMap.getNonBlankString("audio_key")
            ?: metaMap.getNonBlankString("url")
        val imgKey = metaMap.getNonBlankString("image")
            ?: metaMap.getNonBlankString("img")
            ?: metaMap.getNonBlankString("photo")
            ?: metaMap.getNonBlankString("url")
        val metaKind = metaMap.getNonBlankString("kind")?.trim()?.lowercase().orEmpty()
        val isBurnPhotoMeta =
            metaKind == "burn_photo" || metaMap.parseBooleanFlag("burn_after_read")

        val messages = state.content.body.rows
        val activity = state.activityCallback.activity
        val candidates = activity.pendingTempIds
            .mapNotNull { pendingTempId ->
                val idx = messages.indexOfLast { it.id == pendingTempId }
                if (idx == -1) return@mapNotNull null
                val msg = messages[idx]
                if (msg.status != MessageStatus.SENDING && msg.status != MessageStatus.FAILED) {
                    return@mapNotNull null
                }
                // Text rows need an exact text match. Voice rows match whenever any audio key
                // exists. Image rows match on an image key, or when both the row and the metadata
                // mark a burn photo.
                val matched = when (msg) {
                    is TextMessage -> msg.text == content
                    is VoiceMessage -> audioKey != null
                    is ImageMessage -> imgKey != null || (msg.isBurnPhoto && isBurnPhotoMeta)
                    else -> false
                }
                if (!matched) return@mapNotNull null
                // When the server time is missing (0 or less), the gap is Long.MAX_VALUE minus the
                // local time. The newest local row then gets the smallest gap: a row at 2_000
                // beats one at 1_000.
                val diffMs = if (timeMs > 0L) {
                    kotlin.math.abs(msg.timeMillis - timeMs)
                } else {
                    Long.MAX_VALUE - msg.timeMillis
                }
                // With a real server time, rows more than 10 minutes (600_000 ms) away are
                // dropped.
                if (timeMs > 0L && diffMs > 600_000L) return@mapNotNull null
                Candidate(pendingTempId, idx, msg, diffMs)
            }

        // 优先用 client_msg_id 精准匹配（格式：android-<tempId>-...）
        val parts = dto.client_msg_id?.split('-')
        // Only a client_msg_id with exactly three dash-separated parts and a positive numeric
        // middle part yields a temp id. Anything else falls back to time matching.
        val clientTempId = if (parts?.size == 3 && parts[0] == "android") {
            parts[1].toLongOrNull()?.takeIf { it > 0L }
        } else {
            null
        }

        // The temp id only wins if it is itself among the candidates. Otherwise minByOrNull keeps
        // the first row with the smallest gap, in pendingTempIds order.
        val best = candidates.firstOrNull { clientTempId != null && it.tempId == clientTempId }
            ?: candidates.minByOrNull { it.diffMs }
        val ack = state.ackCallback

        if (best == null) {
            // 查找最近的 self text 消息是否可以直接更新为 SENT
            val idxText = messages.indexOfLast { msg ->
                msg is TextMessage &&
                        msg.isSelf &&
                        (msg.status == MessageStatus.SENDING || msg.status == MessageStatus.FAILED) &&
                        msg.text == content &&
                        kotlin.math.abs(msg.createdAt - timeMs) <= 600_000L
            }
            // This path matches by createdAt and leaves pendingTempIds untouched, unlike the
            // candidate path below.
            if (idxText != -1) {
                val msg = messages[idxText] as TextMessage
                messages[idxText] = msg.copy(
                    id = localId,
                    createdAt = if (timeMs > 0L) timeMs else msg.createdAt,
                    status = MessageStatus.SENT,
                    avatarUrl = ack.activity.selfAvatarUrl ?: msg.avatarUrl
                )
                state.sendCallback.activity.sentMessageIds.add(localId)
                state.doneCallback.invoke()
                return true
            }
            // False means no row was changed and doneCallback was not called.
            return false
        }

        val tempId = best.tempId
        val currentMessage = best.message
        // Candidates only hold text, voice or image rows, because any other type fails the match
        // above.
        val updatedMessage = when (currentMessage) {
            is TextMessage -> {
                currentMessage.copy(
                    id = localId,
                    createdAt = if (timeMs > 0L) timeMs else currentMessage.createdAt,
                    status = MessageStatus.SENT,
                    avatarUrl = ack.activity.selfAvatarUrl ?: currentMessage.avatarUrl
                )
            }

            is VoiceMessage -> {
                currentMessage.copy(
                    id = localId,
                    audioUrl = ChatMessagesActivity.normalizeMediaUrl(audioKey)
                        ?: audioKey
                        ?: currentMessage.audioUrl,
                    createdAt = if (timeMs > 0L) timeMs else currentMessage.createdAt,
                    status = MessageStatus.SENT,
                    avatarUrl = ack.activity.selfAvatarUrl ?: currentMessage.avatarUrl
                )
            }

            is ImageMessage -> {
                currentMessage.copy(
                    messageId = localId,
                    imageUrl = ChatMessagesActivity.normalizeMediaUrl(imgKey)
                        ?: imgKey
                        ?: currentMessage.imageUrl,
                    isBurnPhoto = currentMessage.isBurnPhoto || isBurnPhotoMeta,
                    burnViewed = metaMap.parseBooleanFlag("burn_viewed"),
                    createdAt = if (timeMs > 0L) timeMs else currentMessage.createdAt,
                    status = MessageStatus.SENT,
                    avatarUrl = ack.activity.selfAvatarUrl ?: currentMessage.avatarUrl
                )
            }

            else -> currentMessage
        }
        messages[best.index] = updatedMessage
        // Removing the temp id stops a later echo of the same message from matching this row
        // again.
        activity.pendingTempIds.remove(tempId)
        state.sendCallback.activity.sentMessageIds.add(localId)
        state.doneCallback.invoke()
        return true
    }

    /**
     * Any non-null value is turned into a string with toString, and a blank result counts as
     * absent.
     */
    fun Map<String, Any?>.getNonBlankString(key: String): String? {
        val v = this[key] ?: return null
        val s = v.toString()
        return if (s.isBlank()) null else s
    }

    /**
     * Numbers are truncated with toInt, so 0.5 reads as false and 2 as true. Strings are trimmed,
     * case-insensitive, and accept only "true", "1" or "yes".
     */
    fun Map<String, Any?>.parseBooleanFlag(key: String): Boolean {
        val v = this[key] ?: return false
        return when (v) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> {
                val s = v.trim().lowercase()
                s == "true" || s == "1" || s == "yes"
            }

            else -> false
        }
    }
}
