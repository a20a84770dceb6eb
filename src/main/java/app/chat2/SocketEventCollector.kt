package app.chat2

import android.os.SystemClock
import app.realtime.C2CReceiptEvent
import app.realtime.LastSeenTracker

/**
 * Collects [app.realtime.ChatRealtime.socketEvents] (read and delivered receipts): the peer's row is marked as
 * touched by the socket and the list reloads shortly after, as for the socket's other touches.
 */
class SocketEventCollector(private val fragment: ChatListFragment) : suspend (C2CReceiptEvent) -> Unit {
    override suspend fun invoke(event: C2CReceiptEvent) {
        LastSeenTracker.markSeen(event.peer_user_id)
        val now = SystemClock.elapsedRealtime()
        fragment.socketTouchedAt[event.peer_user_id] = now
        fragment.lastSocketAt = now
        fragment.scheduleDelayedRefresh(now)
    }
}
