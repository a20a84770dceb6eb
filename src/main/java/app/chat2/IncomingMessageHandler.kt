/*
 * Folds one realtime C2C message into the chat list. It stamps the peer's last socket time, then
 * either builds a new conversation row or updates the matching one, re-sorts with the shared room
 * sorter and submits the result. Each new list is also cached on the IO dispatcher and its peer
 * ids are reported. A new row whose name or avatar came only from fallbacks triggers a profile
 * fetch that patches the row later. If the list is still empty, a full reload runs instead and the
 * event is not applied.
 */
package app.chat2

import android.os.SystemClock
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import app.realtime.C2CMessageEvent
import app.realtime.ChatRealtime
import app.badge.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

/**
 * Applies an incoming C2C message to the conversation list of [ChatListFragment].
 */
class IncomingMessageHandler(private val fragment: ChatListFragment) {

    suspend fun handle(peerEvent: C2CMessageEvent) {
        val peerUserId = peerEvent.peer_user_id
        // Uses elapsedRealtime, so the stamp is monotonic time since boot, not wall-clock time.
        fragment.socketTouchedAt[peerUserId] = SystemClock.elapsedRealtime()
        
        val adapter = fragment.adapter
        val list = adapter.currentList

        if (list.isEmpty()) {
            // List not loaded yet → trigger a full refresh
            fragment.loadData(fromBackground = false)
            return
        }

        val existingIdx = list.indexOfFirst { it.peer_user_id == peerUserId }
        val msg = peerEvent.message

        val sorter = HomeRoomCache2.roomSorter

        // Logic for NEW conversation
        if (existingIdx < 0) {
            val profile = (fragment.repo.value as ProfileRepository).peekProfile(peerUserId)
            // The name falls back from the event to the cached profile and then to a placeholder;
            // for peer 42 with both blank it becomes "User 42".
            val nickName = peerEvent.peer_nick_name?.takeIf { it.isNotBlank() } 
                ?: profile?.nickName?.takeIf { it.isNotBlank() } 
                ?: "User $peerUserId"
            val headImage = peerEvent.peer_head_image?.takeIf { it.isNotBlank() } 
                ?: profile?.headImage?.takeIf { it.isNotBlank() }
            val vipColor = profile?.vipNameColor?.takeIf { it.isNotBlank() }

            val pair = fragment.buildPreview(msg)
            val lastMessageText = pair.first
            val lastMessageKind = pair.second
            // Timestamps given in seconds are turned into milliseconds
            var msgTimestamp = msg.created_at
            // Values under ten billion are read as seconds: 1_700_000_000 becomes
            // 1_700_000_000_000, while a millisecond value is left as is.
            if (msgTimestamp < 10_000_000_000L) msgTimestamp *= 1000L
            // Unread counts only for messages from the peer, and not while the unread override
            // holds this peer's id; an override of 0 never blocks it.
            val isSocketIncrement = !msg.is_self &&
                (ChatRealtime.unreadOverride == 0 || ChatRealtime.unreadOverride != peerUserId)

            // Previews over 80 characters are cut to 78 plus "..", so a 100-character text becomes
            // exactly 80.
            val newConv = C2CConversationSummaryDto(
                conversation_id = msg.conversation_id,
                peer_user_id = peerUserId,
                peer_nick_name = nickName,
                peer_head_image = headImage,
                peer_vip_name_color = vipColor,
                last_message_preview = if (lastMessageText.length > 80) lastMessageText.take(78) + ".." else lastMessageText,
                last_message_kind = lastMessageKind,
                last_message_type = msg.message_type,
                last_message_at = msgTimestamp,
                unread_count = if (isSocketIncrement) 1 else 0,
            )
            
            // Sorting after prepending lets the sorter, not insertion order, decide where the new
            // row lands.
            val newList = (listOf(newConv) + list).sortedWith(sorter)
            adapter.submitList(newList)

            // Refresh cache & ids
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { CacheConversationsLambda(fragment, newList)() }
            fragment.reportPeerIds(newList.map { it.peer_user_id })

            // Fetch the profile when the new conversation still lacks a real nickname or avatar
            val hasRealNick = nickName.isNotBlank() && nickName != "User $peerUserId"
            val hasHeadImage = !headImage.isNullOrBlank()
            // The placeholder name counts as missing, matching the fallback built above.
            if (!hasRealNick || !hasHeadImage) {
                // Skips the fetch when the fragment has no view, since viewLifecycleOwner is only
                // valid while a view exists.
                if (fragment.view != null) {
                    fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.fetchAndApplyProfile(peerUserId) }
                }
            }
        } else {
            // Existing conversation logic
            val current = list[existingIdx]
            val pair = fragment.buildPreview(msg)
            val lastMessageText = pair.first
            val lastMessageKind = pair.second
            // Timestamps given in seconds are turned into milliseconds
            var msgTimestamp = msg.created_at
            if (msgTimestamp < 10_000_000_000L) msgTimestamp *= 1000L
            val isSocketIncrement = !msg.is_self &&
                (ChatRealtime.unreadOverride == 0 || ChatRealtime.unreadOverride != peerUserId)
            val currentUnread = current.unread_count ?: 0
            // A null count is treated as 0, so the first incoming message gives 1.
            val newUnread = if (isSocketIncrement) currentUnread + 1 else currentUnread

            val updated = current.copy(
                last_message_preview = if (lastMessageText.length > 80) lastMessageText.take(78) + ".." else lastMessageText,
                last_message_kind = lastMessageKind,
                last_message_type = msg.message_type,
                last_message_at = msgTimestamp,
                unread_count = newUnread,
            )

            val mutable = list.toMutableList()
            mutable[existingIdx] = updated
            // The row is replaced in a copy and re-sorted, so a newer message can move it to
            // another position.
            val newList = mutable.sortedWith(sorter)
            
            adapter.submitList(newList)
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { CacheConversationsLambda(fragment, newList)() }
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

/** Fetches the peer's profile and puts its name, avatar and name colour on the conversation row. */
private suspend fun ChatListFragment.fetchAndApplyProfile(peerUserId: Int) {
    // Any failure from getProfile becomes null and leaves the row unchanged.
    val profile = runCatching { (repo.value as ProfileRepository).getProfile(peerUserId) }.getOrNull() ?: return
    updatePeerSummary(peerUserId, profile.nickName, profile.headImage, profile.vipNameColor, profile.nameStyle)
}
