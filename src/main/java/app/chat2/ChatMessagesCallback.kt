/*
 * Routes two-argument callbacks from the chat screen to ChatMessagesActivity, choosing the work by
 * mode. Modes 3, 8, 19 and 23 hand a loaded page of DTOs to onMessagesLoaded. Modes 4, 10, 21 and
 * 25 turn one DTO into a row through toChatItem, and 5, 9, 20 and 24 pass on read and delivered
 * ids. Mode 6 builds a local outgoing row from an outbox entry, 7 forwards a message action, and
 * 17 sends a recorded voice file through the paid-message guard.
 */
package app.chat2

import app.bootstrap.C2COutboxEntity
import app.chat.message.ChatRowItem
import app.chat.message.ImageMessage
import app.chat.message.TextMessage
import app.chat.message.VoiceMessage
import app.voice.send.SendVoiceAction
import app.lantaren.chat.MessageStatus
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File
import org.json.JSONObject

/**
 * One callback type serves many call sites; mode picks the branch, and p1/p2 must carry the types
 * that branch casts to, or a ClassCastException is thrown. The modes that only another version's providers build
 * (0–2, 11–16, 18, 22, 26–28) and the row toggle arm stand in ChatMessagesCallback2.
 */
class ChatMessagesCallback(
    val activity: ChatMessagesActivity,
    val mode: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The result type differs by arm: row-building arms return the built item, the others
        // return Unit, and any unlisted mode returns null. Callers must know which kind they will
        // get.
        return when (mode) {
            3 -> {
                // Only the list itself is checked here, because the element type is erased, so a
                // list of other objects fails later, inside onMessagesLoaded.
                val dtos = p1 as List<C2CMessageItemDto>
                // The index must be a boxed Int; a null or a Long here throws.
                val index = p2 as Int
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            4 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            5 -> {
                // The deps' applyPeerWatermarks: the peer's read and delivered marks.
                val readId = p1 as Long
                // Both ids must arrive as Long; an Int value throws instead of widening.
                val deliveredId = p2 as Long
                activity.updateReadState(readId, deliveredId)
                Unit
            }
            6 -> {
                // Rebuilds an outgoing row from a pending outbox entry
                val item = p1 as C2COutboxEntity
                val index = p2 as Int
                val sender = activity.messageSender
                // The row shows as sending only while status is not 1 and the sender does not
                // judge the entry stale. For example, a fresh entry with status 0 gives SENDING,
                // while status 1, or any stale entry, gives FAILED.
                val status = if (item.status != 1 && !sender.isStaleMessage(item)) MessageStatus.SENDING else MessageStatus.FAILED
                val extra = item.metadataJson
                // metadataJson is optional. Null, blank or unparsable text all give json = null,
                // and every field read below then falls back to its default.
                val json = if (extra != null) {
                    try {
                        if (!extra.isBlank()) JSONObject(extra) else null
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // The provider's result is cast to String?, so a non-string value throws here.
                val avatarUrl = sender.chatState.myAvatarUrl.invoke() as String?
                val content = item.text
                // messageType 2 builds an image row and 3 a voice row; every other value,
                // including unknown ones, becomes a text row.
                when (item.messageType) {
                    2 -> {
                        val localUri = json?.optString("local_uri") ?: ""
                        // The local file wins over the stored text. If local_uri is blank or
                        // missing, content is used, and if content is also null the source is an
                        // empty string.
                        val source = if (localUri.isBlank()) content ?: "" else localUri
                        // optInt gives 0 for a missing key, so a missing, zero or negative
                        // dimension becomes null instead of a real size.
                        val width = json?.optInt("width")?.takeIf { it > 0 }
                        val height = json?.optInt("height")?.takeIf { it > 0 }
                        val kind = json?.optString("kind")
                        // Burn mode is on when kind equals burn_photo in any letter case, or when
                        // burn_after_read is true.
                        val burnAfterRead = (kind ?: "").equals("burn_photo", ignoreCase = true) ||
                            json != null && json.optBoolean("burn_after_read", false)
                        // The burn timer defaults to 10 seconds and is clamped to 1..60. For
                        // example, 0 becomes 1, 120 becomes 60, and an entry without metadata gets
                        // 10.
                        val burnSeconds = if (json != null) json.optInt("burn_expires_seconds", 10).coerceIn(1, 60) else 10
                        // burnViewed starts false and isSelf true, since the row stands for the
                        // sender's own pending message.
                        ImageMessage(
                            item.tempId,
                            index,
                            source,
                            width = width,
                            height = height,
                            isBurnPhoto = burnAfterRead,
                            burnViewed = false,
                            burnExpiresSeconds = burnSeconds,
                            createdAt = item.createdAt,
                            isSelf = true,
                            status = status,
                            avatarUrl = avatarUrl,
                        )
                    }
                    3 -> {
                        val localPath = json?.optString("audio_local_path") ?: ""
                        val source = if (localPath.isBlank()) content ?: "" else localPath
                        // A missing, zero or negative duration_ms all become 0.
                        val durationMs = json?.optLong("duration_ms")?.takeIf { it > 0L } ?: 0L
                        VoiceMessage(item.tempId, index, source, durationMs, item.createdAt, true, status, avatarUrl)
                    }
                    else -> TextMessage(item.tempId, index, content ?: "", item.createdAt, true, status, avatarUrl)
                }
            }
            7 -> {
                val index = p1 as Int
                val id = p2 as Long
                activity.onMessageAction(index, id)
                Unit
            }
            8 -> {
                val dtos = p1 as List<C2CMessageItemDto>
                val index = p2 as Int
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            9 -> {
                // The deps' applyPeerWatermarks: the peer's read and delivered marks.
                val readId = p1 as Long
                val deliveredId = p2 as Long
                activity.updateReadState(readId, deliveredId)
                Unit
            }
            10 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            17 -> {
                val file = p1 as File
                val durationMs = p2 as Long
                // The recorded file and its length in milliseconds arrive as File and Long, and
                // the send itself is wrapped in SendVoiceAction.
                val gate = activity.paidMessageGuard
                val action = SendVoiceAction(activity, file, durationMs)
                // The voice send runs only through the gate's checks; a refused send does nothing
                // more.
                gate.gateMessage(3, {}, action)
                Unit
            }
            19 -> {
                val dtos = p1 as List<C2CMessageItemDto>
                val index = p2 as Int
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            20 -> {
                // The deps' applyPeerWatermarks: the peer's read and delivered marks.
                val readId = p1 as Long
                val deliveredId = p2 as Long
                activity.updateReadState(readId, deliveredId)
                Unit
            }
            21 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            23 -> {
                val dtos = p1 as List<C2CMessageItemDto>
                val index = p2 as Int
                activity.onMessagesLoaded(index, dtos)
                Unit
            }
            24 -> {
                // The deps' applyPeerWatermarks: the peer's read and delivered marks.
                val readId = p1 as Long
                val deliveredId = p2 as Long
                activity.updateReadState(readId, deliveredId)
                Unit
            }
            25 -> {
                val dto = p1 as C2CMessageItemDto
                val index = p2 as Int
                activity.toChatItem(dto, index)
            }
            // The row toggle arm (nothing builds its kind) stands in ChatMessagesCallback2.
            else -> null
        }
    }
}
