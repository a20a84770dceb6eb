package app.chat2

import app.realtime.UserPresence

/**
 * Re-binds the conversation row of the peer named in a presence event.
 */
class PeerPositionNotifier(private val fragment: ChatListFragment) {
    suspend fun notifyPeer(peerEvent: UserPresence) {
        val adapter = fragment.adapter
        val list = adapter.currentList
        // Only the first row for this peer is re-bound; if the peer has no row, nothing is
        // notified.
        val idx = list.indexOfFirst { it.peer_user_id == peerEvent.userId }
        if (idx >= 0) {
            adapter.notifyItemChanged(idx)
        }
    }
}
