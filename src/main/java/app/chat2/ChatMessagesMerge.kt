/*
 * Turns server chat messages into stored rows and on-screen rows, and delays marking the
 * conversation read. toChatItem copies a DTO field for field into a C2CMessageEntity under the
 * given peer. onMessagesLoaded builds one row item per DTO and upserts it into the activity's
 * messages list by id, then re-sorts the list by time and advances historyPage. onMessageAction
 * keeps at most one waiting mark-read job per activity, cancelling the old job before launching a
 * new one in lifecycleScope.
 */
package app.chat2

import androidx.lifecycle.lifecycleScope
import app.bootstrap.C2CMessageEntity
import app.chat.message.AgencyInviteMessage
import app.chat.message.ChatRowItem
import app.chat.message.CpRequestMessage
import app.chat3.MessagePayloadParser
import app.chat.message.ImageMessage
import app.chat.message.TextMessage
import app.chat.message.VoiceMessage
import app.lantaren.chat.MessageStatus
import app.session2.UserSession2
import com.solvifen.app.core.network.model.C2CMessageItemDto
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/*
 * What the chat screen's deps bundles call on it (ChatDetailDeps, VoiceSendDeps, MessageSendDeps, ChatSendDeps name each
 * ChatMessagesCallback they hold): `dtoToEntity`, `mergeServerMessages` and `scheduleMarkConversationRead`.
 */

/** A server message as its c2c_messages row (the deps' `dtoToEntity`), kept under the peer [ownerPeerId]. */
fun ChatMessagesActivity.toChatItem(dto: C2CMessageItemDto, ownerPeerId: Int): C2CMessageEntity = C2CMessageEntity(
    messageId = dto.message_id,
    peerUserId = ownerPeerId,
    conversationId = dto.conversation_id,
    roomId = dto.room_id,
    fromUserId = dto.from_user_id,
    messageType = dto.message_type,
    customType = dto.custom_type,
    text = dto.text,
    metadataJson = dto.metadata?.let { JSONObject(it).toString() },
    createdAt = dto.created_at,
    isSelf = dto.is_self,
    isDeleted = dto.is_deleted == true,
    deletedText = dto.deleted_text,
    withdrawnAt = dto.withdrawn_at,
    withdrawnByUserId = dto.withdrawn_by_user_id,
    chatBubbleId = dto.chat_bubble_id,
    chatBubbleImg = dto.chat_bubble_img,
    chatBubbleTextColor = dto.chat_bubble_text_color,
    chatBubbleCapLeft = dto.chat_bubble_cap_left,
    chatBubbleCapTop = dto.chat_bubble_cap_top,
    chatBubbleCapRight = dto.chat_bubble_cap_right,
    chatBubbleCapBottom = dto.chat_bubble_cap_bottom,
    chatBubbleCornerTl = dto.chat_bubble_corner_tl,
    chatBubbleCornerTr = dto.chat_bubble_corner_tr,
    chatBubbleCornerBl = dto.chat_bubble_corner_bl,
    chatBubbleCornerBr = dto.chat_bubble_corner_br,
)

/**
 * Merges a fetched page (the deps' `mergeServerMessages`): each message replaces the row with its id or is added, and
 * the list stays in time order.
 */
fun ChatMessagesActivity.onMessagesLoaded(page: Int, dtos: List<C2CMessageItemDto>) {
    // The own avatar is read once per page; peer messages use peerHeadImage instead.
    val selfAvatar = UserSession2.avatarUrl(this)
    for (dto in dtos) {
        val meta = dto.metadata.orEmpty()
        val avatar = if (dto.is_self) selfAvatar else peerHeadImage
        val deleted = dto.is_deleted == true
        // A CP request and an agency invite come as custom messages (metadata "kind"); the peer answers a pending one.
        val kind = MessagePayloadParser.getString(meta, "kind")
        // Only a peer's message can be pending, so the user's own requests never show answer
        // controls.
        val pending = !dto.is_self && MessagePayloadParser.getString(meta, "status") == "pending"
        // Missing metadata keys fall back to 0 for numbers and to an empty string for text.
        val int = { key: String -> MessagePayloadParser.getInt(meta, key) ?: 0 }
        val text = { key: String -> MessagePayloadParser.getString(meta, key).orEmpty() }
        // The custom kinds are checked before message_type, so a cp_request with type 2 still
        // becomes a CpRequestMessage; types other than 2 and 3 fall to TextMessage.
        val item: ChatRowItem = if (kind == "cp_request") {
            CpRequestMessage(
                dto.message_id, dto.from_user_id, int("request_id"), text("relationship_type"), int("sender_user_id"),
                int("target_user_id"), pending, dto.created_at, dto.is_self, MessageStatus.SENT, avatar, 0,
            )
        } else if (kind == "agency_invite") {
            AgencyInviteMessage(
                dto.message_id, dto.from_user_id, int("invite_id"), int("agency_id"), text("agency_name"), text("agency_code"),
                int("owner_user_id"), text("owner_nick_name"), int("target_user_id"), pending, text("status"), dto.created_at,
                dto.is_self, MessageStatus.SENT, avatar, 0,
            )
        } else when (dto.message_type) {
            // A width or height of 0 or less becomes null. Burn expiry defaults to 10 and is
            // clamped to 1..60, so 120 becomes 60 and 0 becomes 1.
            2 -> ImageMessage(
                dto.message_id,
                dto.from_user_id,
                (meta["image"] as? String).orEmpty(),
                width = (meta["width"] as? Number)?.toInt()?.takeIf { it > 0 },
                height = (meta["height"] as? Number)?.toInt()?.takeIf { it > 0 },
                isBurnPhoto = meta["kind"] == "burn_photo" || meta["burn_after_read"] == true,
                burnViewed = false,
                burnExpiresSeconds = ((meta["burn_expires_seconds"] as? Number)?.toInt() ?: 10).coerceIn(1, 60),
                createdAt = dto.created_at,
                isSelf = dto.is_self,
                status = MessageStatus.SENT,
                avatarUrl = avatar,
                isDeleted = deleted,
                deletedText = dto.deleted_text,
            )
            // A voice message with no duration_ms gets a duration of 0.
            3 -> VoiceMessage(
                dto.message_id, dto.from_user_id, (meta["audio"] as? String).orEmpty(),
                (meta["duration_ms"] as? Number)?.toLong() ?: 0L, dto.created_at, dto.is_self, MessageStatus.SENT, avatar,
                isDeleted = deleted, deletedText = dto.deleted_text,
            )
            else -> TextMessage(
                dto.message_id, dto.from_user_id, dto.text.orEmpty(), dto.created_at, dto.is_self, MessageStatus.SENT, avatar,
                isDeleted = deleted, deletedText = dto.deleted_text,
            )
        }
        // A linear scan per DTO; an existing row is replaced in place, and if an id repeats within
        // the page, the later DTO wins.
        val index = messages.indexOfFirst { it.id == dto.message_id }
        if (index >= 0) messages[index] = item else messages.add(item)
        messageIds.add(dto.message_id)
    }
    // sortBy is stable, so rows with equal createdAt keep their current relative order.
    messages.sortBy { it.createdAt }
    // historyPage only grows; loading page 1 after page 3 leaves it at 3.
    if (page > historyPage) historyPage = page
}

/**
 * Keyed weakly by activity, so a destroyed activity's entry can be collected; each activity holds
 * at most one job.
 */
private val markReadJobs = WeakHashMap<ChatMessagesActivity, Job>()

/**
 * Marks the conversation with [peerId] read after [delayMs] (the deps' `scheduleMarkConversationRead`); a newer request
 * replaces one still waiting.
 */
fun ChatMessagesActivity.onMessageAction(peerId: Int, delayMs: Long) {
    // With a delay of 500, calls at 0 ms and 200 ms cancel the first job and send a single
    // mark-read at about 700 ms.
    markReadJobs[this]?.cancel()
    markReadJobs[this] = lifecycleScope.launch {
        delay(delayMs)
        // Without a stored user id, nothing is marked, not even locally.
        val me = UserSession2.getUserId(this@onMessageAction) ?: return@launch
        // A failed request is swallowed, so the local read marking below still runs.
        runCatching { chatApi.markRead(peerId, me) }
        markMessagesRead()
    }
}
