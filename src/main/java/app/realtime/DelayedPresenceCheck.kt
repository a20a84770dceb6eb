package app.realtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The delayed check that PresenceManager.ensureConnected schedules when the last subscriber
 * leaves: after a grace period, so a screen that subscribes again right away keeps the socket, the
 * socket is closed if still nobody is subscribed. Kind
 * is the value the caller passes (2).
 */
class DelayedPresenceCheck(private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(GRACE_MS)
        if (!PresenceManager.hasSubscribers()) PresenceManager.disconnect()
    }

    private companion object {
        const val GRACE_MS = 15_000L
    }
}
