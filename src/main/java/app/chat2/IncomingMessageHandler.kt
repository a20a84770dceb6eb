package app.chat2

import android.os.SystemClock
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import app.realtime.C2CMessageEvent
import app.realtime.ChatRealtime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

/**
 * Applies an incoming C2C message to the conversation list of [ChatListFragment].
 */
class IncomingMessageHandler(private val fragment: ChatListFragment) {

    suspend fun handle(peerEvent: C2CMessageEvent) {
        val peerUserId = peerEvent.peerUserId
        // Records when the socket last touched this peer, using the monotonic clock so wall-clock
        // changes don't affect it.
        fragment.socketTouchedAt[peerUserId] = SystemClock.elapsedRealtime()
        
        val adapter = fragment.adapter
        val list = adapter.currentList

        if (list.isEmpty()) {
            // List not loaded yet → trigger a full refresh
            fragment.loadData(forceRefresh = false)
            return
        }

        val existingIdx = list.indexOfFirst { it.peer_user_id == peerUserId }
        val msg = peerEvent.message

        val sorter = HomeRoomCache2.roomSorter

        // Logic for NEW conversation
        if (existingIdx < 0) {
            val profile = fragment.viewModelLazy.value.peekProfile(peerUserId)
            // Prefers the event's nickname, then the cached profile, then a generated placeholder,
            // skipping blank values.
            val nickName = peerEvent.nickName?.takeIf { it.isNotBlank() } 
                ?: profile?.nickName?.takeIf { it.isNotBlank() } 
                ?: "User $peerUserId"
            val headImage = peerEvent.headImage?.takeIf { it.isNotBlank() } 
                ?: profile?.headImage?.takeIf { it.isNotBlank() }
            val vipColor = profile?.vipNameColor?.takeIf { it.isNotBlank() }

            val pair = fragment.toMessagePreview(msg)
            val lastMessageText = pair.first
            val lastMessageTime = pair.second
            // Timestamps given in seconds are turned into milliseconds
            var msgTimestamp = msg.created_at
            // Values below 10^10 are treated as seconds, e.g. 1700000000 becomes 1700000000000 ms.
            if (msgTimestamp < 10_000_000_000L) msgTimestamp *= 1000L
            // Own messages never add unread; a peer's message does unless unreadOverride names
            // this peer (0 means no override).
            val isSocketIncrement = !msg.is_self &&
                (ChatRealtime.unreadOverride == 0 || ChatRealtime.unreadOverride != peerUserId)

            val newConv = C2CConversationSummaryDto(
                conversation_id = msg.conversation_id,
                peer_user_id = peerUserId,
                user_nickname = nickName,
                user_head_image = headImage,
                vip_name_color = vipColor,
                last_message = if (lastMessageText.length > 80) lastMessageText.take(78) + ".." else lastMessageText,
                last_message_time = lastMessageTime,
                message_type = msg.message_type,
                last_message_timestamp = msgTimestamp,
                unread_count = if (isSocketIncrement) 1 else 0,
            )
            
            // The new row is placed first, then the whole list is re-sorted so its final position
            // follows the sorter.
            val newList = (listOf(newConv) + list).sortedWith(sorter)
            adapter.submitList(newList)

            // Refresh cache & ids
            fragment.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) { HomeRoomCache2.cacheConversations(fragment, newList) }
            fragment.reportPeerIds(newList.map { it.peer_user_id })

            // Fetch the profile when the new conversation still lacks a real nickname or avatar
            val hasRealNick = nickName.isNotBlank() && nickName != "User $peerUserId"
            val hasHeadImage = !headImage.isNullOrBlank()
            if (!hasRealNick || !hasHeadImage) {
                // Skipped when the view is not ready, so the row keeps its placeholder data.
                if (fragment.isViewReady()) {
                    fragment.lifecycleOwner().lifecycleScope.launch { fragment.fetchAndApplyProfile(peerUserId) }
                }
            }
        } else {
            // Existing conversation logic
            val current = list[existingIdx]
            val pair = fragment.toMessagePreview(msg)
            val lastMessageText = pair.first
            val lastMessageTime = pair.second
            // Timestamps given in seconds are turned into milliseconds
            var msgTimestamp = msg.created_at
            if (msgTimestamp < 10_000_000_000L) msgTimestamp *= 1000L
            val isSocketIncrement = !msg.is_self &&
                (ChatRealtime.unreadOverride == 0 || ChatRealtime.unreadOverride != peerUserId)
            // A null unread count is treated as zero before incrementing.
            val currentUnread = current.unread_count ?: 0
            val newUnread = if (isSocketIncrement) currentUnread + 1 else currentUnread

            val updated = current.copy(
                last_message = if (lastMessageText.length > 80) lastMessageText.take(78) + ".." else lastMessageText,
                last_message_time = lastMessageTime,
                message_type = msg.message_type,
                last_message_timestamp = msgTimestamp,
                unread_count = newUnread,
            )

            // A new list is built because submitList needs a different instance to diff against
            // the current one.
            val mutable = list.toMutableList()
            mutable[existingIdx] = updated
            val newList = mutable.sortedWith(sorter)
            
            adapter.submitList(newList)
            fragment.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) { HomeRoomCache2.cacheConversations(fragment, newList) }
            fragment.reportPeerIds(newList.map { it.peer_user_id })
            
            // Update empty state if necessary
            if (newList.isEmpty()) {
                fragment.showLocalEmptyState(R.string.chat_no_messages)
            } else {
                fragment.hideEmptyState()
            }
        }
    }
}
