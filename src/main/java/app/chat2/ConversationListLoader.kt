/*
 * Loads one page of conversations for a tab, starting from a cursor, and merges it into the
 * fragment's adapter list. The merged list is saved and marked for unread messages, then submitted
 * to the adapter, and its peer ids are reported. The loader also moves the fragment's cursor and
 * anchor forward. A failure marks the end as reached and shows FAILED. Every other exit, including
 * a stale response, clears endReached and shows HIDDEN.
 */
package app.chat2

import com.solvifen.app.R
import android.os.SystemClock
import app.network.ApiClient
import java.util.concurrent.CancellationException

internal class ConversationListLoader(
    private val fragment: ChatListFragment,
    private val tabId: Int,
    private val cursor: String?,
) {
    /**
     * Recorded just before the request so that pruneSocketTouched receives the moment this load
     * began.
     */
    private var startedAt = 0L

    suspend fun load() {
        // A failed load keeps its FAILED state; every other exit resets to HIDDEN.
        var failed = false
        try {
            startedAt = SystemClock.elapsedRealtime()
            val response = ApiClient.c2cChatApi().getConversations(tabId, cursor)
            // If the fragment's cursor changed while the request ran, the response is stale and is
            // dropped; finally still resets the state to HIDDEN.
            if (cursor != fragment.peerFilter) return
            val newItems = ArrayList(fragment.normalizeTimestamps(response.items))
            // Read before pageAnchor is overwritten below, so the merge and oldestTimestamp both
            // use the previous anchor.
            val newLastSeen = fragment.pageAnchor
            val hasNext = response.next_cursor != null
            val merged = HomeRoomCache2.mergeConversations(
                fragment.adapter.currentList,
                newItems,
                newLastSeen,
                hasNext,
                fragment.pruneSocketTouched(startedAt),
                fragment.getTouchedPeerIds(),
            )
            fragment.peerFilter = response.next_cursor
            fragment.pageAnchor = HomeRoomCache2.oldestTimestamp(
                newItems,
                newLastSeen,
                hasNext,
            )
            fragment.saveConversations(merged)
            val finalItems = fragment.markUnreadFlags(merged)
            fragment.adapter.submitList(finalItems) { fragment.refreshVisibleItems() }
            fragment.reportPeerIds(finalItems.map { it.peer_user_id })
            if (finalItems.isEmpty()) {
                fragment.showLocalEmptyState(R.string.info_message_empty)
            } else {
                fragment.hideEmptyState()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops; failed stays false, so finally
            // resets the state to HIDDEN.
            if (e is CancellationException) throw e
            failed = true
            fragment.endReached = true
            fragment.loadStateAdapter?.setLoadState(ArchiveMember.FAILED)
            return
        } finally {
            if (!failed) {
                fragment.endReached = false
                fragment.loadStateAdapter?.setLoadState(ArchiveMember.HIDDEN)
            }
        }
    }
}
