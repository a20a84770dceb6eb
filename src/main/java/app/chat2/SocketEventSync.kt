package app.chat2

import android.os.SystemClock
import app.realtime.LastSeenTracker
import kotlinx.coroutines.CoroutineScope

/**
 * On each start of the standalone list: peers the socket saw while the list was stopped bring a delayed reload.
 */
class SocketEventSync(private val fragment: ChatListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (LastSeenTracker.latestSeen > fragment.lastSocketAt) {
            fragment.scheduleDelayedRefresh(SystemClock.elapsedRealtime())
        }
    }
}
