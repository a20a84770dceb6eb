/*
 * Tells a DiffUtil-backed adapter which old and new items are the same and whether they changed,
 * for one of several item types chosen by the integer kind: kind 0 is call history, kind 1 is
 * conversation summaries, and kind 2 and every other kind are LantaRenDto rooms. Items are matched
 * by id, conversation_id or room_id, and contents are compared either with equals or field by
 * field. When contents differ, kinds 1 to 3 can return a small payload so the adapter can rebind
 * only part of a row. Items must be of the type that matches the kind, or the casts throw
 * ClassCastException.
 */
package app.chat2

import androidx.recyclerview.widget.DiffUtil
import app.realtime.PresenceManager
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.core.network.model.LantaRenDto

class ListDiffCallback(
    val kind: Int,
) : DiffUtil.ItemCallback<Any>() {
    /**
     * The callback holds only its kind, so one shared instance each for call history and
     * conversations can serve any number of adapters.
     */
    companion object {
        @JvmField
        val CALL_HISTORY_DIFF: ListDiffCallback = ListDiffCallback(kind = 0)

        @JvmField
        val CONVERSATION_DIFF: ListDiffCallback = ListDiffCallback(kind = 1)

        /**
         * Pin state from HomeRoomCache2 is compared along with the DTO fields, so pinning or
         * unpinning alone also counts as a content change.
         */
        @JvmStatic
        fun isSameConversationContent(
            oldItem: C2CConversationSummaryDto,
            newItem: C2CConversationSummaryDto,
        ): Boolean = oldItem.last_message_preview == newItem.last_message_preview &&
            oldItem.last_message_kind == newItem.last_message_kind &&
            oldItem.last_message_type == newItem.last_message_type &&
            oldItem.last_message_at == newItem.last_message_at &&
            oldItem.unread_count == newItem.unread_count &&
            oldItem.peer_nick_name == newItem.peer_nick_name &&
            oldItem.peer_deleted == newItem.peer_deleted &&
            oldItem.peer_head_image == newItem.peer_head_image &&
            oldItem.peer_vip_name_color == newItem.peer_vip_name_color &&
            oldItem.peer_name_style == newItem.peer_name_style &&
            with(HomeRoomCache2) { oldItem.isPinned() == newItem.isPinned() }
    }

    /**
     * Kinds 2 and 3 and any other value all treat items as LantaRenDto and match them by room_id.
     */
    override fun areItemsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean = when (this.kind) {
        0 -> (oldItem as CallHistoryItemDto).id == (newItem as CallHistoryItemDto).id
        1 -> (oldItem as C2CConversationSummaryDto).conversation_id == (newItem as C2CConversationSummaryDto).conversation_id
        2 -> (oldItem as LantaRenDto).room_id == (newItem as LantaRenDto).room_id
        else -> (oldItem as LantaRenDto).room_id == (newItem as LantaRenDto).room_id
    }

    override fun areContentsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean = when (this.kind) {
        // Kind 0 relies entirely on the equals of CallHistoryItemDto.
        0 -> (oldItem as CallHistoryItemDto) == (newItem as CallHistoryItemDto)
        1 -> isSameConversationContent(oldItem = oldItem as C2CConversationSummaryDto, newItem = newItem as C2CConversationSummaryDto)
        2 -> (oldItem as LantaRenDto) == (newItem as LantaRenDto)
        else -> {
            val left = oldItem as LantaRenDto
            val right = newItem as LantaRenDto
            // Audience is compared separately, so a change only to current_audience still marks
            // the contents as changed, which kind 3's payload then handles.
            with(HomeRoomCache2) { left.lantaRenCacheEquals(right) } && left.current_audience == right.current_audience
        }
    }

    /**
     * DiffUtil calls this only for items that are the same but whose contents differ; the else
     * branch defers to the base class, which returns null, so the whole row is rebound.
     */
    override fun getChangePayload(
        oldItem: Any,
        newItem: Any,
    ): Any? = when (this.kind) {
        1 -> {
            val oldConversation = oldItem as C2CConversationSummaryDto
            val newConversation = newItem as C2CConversationSummaryDto
            // A change only to last_message_type or peer_deleted still leads to a payload here,
            // although the payload carries neither field.
            if (isSameConversationContent(oldItem = oldConversation, newItem = newConversation)) {
                null
            } else {
                // If the presence lookup throws, the peer is shown as offline instead of the diff
                // failing.
                val isOnline = runCatching {
                    PresenceManager.isOnline(userId = newConversation.peer_user_id)
                }.getOrDefault(defaultValue = false)
                ConversationPayload(
                    lastMessagePreview = newConversation.last_message_preview,
                    lastMessageKind = newConversation.last_message_kind,
                    lastMessageAt = newConversation.last_message_at,
                    unreadCount = newConversation.unread_count,
                    isOnline = isOnline,
                    peerNickName = newConversation.peer_nick_name,
                    peerHeadImage = newConversation.peer_head_image,
                    peerVipNameColor = newConversation.peer_vip_name_color,
                    peerNameStyle = newConversation.peer_name_style,
                    isPinned = with(HomeRoomCache2) { newConversation.isPinned() },
                )
            }
        }
        2 -> {
            val oldRoom = oldItem as LantaRenDto
            val newRoom = newItem as LantaRenDto
            // Only the audience count changed.
            if (oldRoom.copy(current_audience = newRoom.current_audience) == newRoom) AudiencePayload(newRoom.room_id, newRoom.current_audience) else null
        }
        3 -> {
            val oldRoom = oldItem as LantaRenDto
            val newRoom = newItem as LantaRenDto
            // Kind 3 does the same check as kind 2 but compares rooms with lantaRenCacheEquals
            // instead of full equality.
            if (with(HomeRoomCache2) { oldRoom.lantaRenCacheEquals(newRoom) } && oldRoom.current_audience != newRoom.current_audience) {
                AudiencePayload(newRoom.room_id, newRoom.current_audience)
            } else {
                null
            }
        }
        else -> super.getChangePayload(oldItem, newItem)
    }
}
