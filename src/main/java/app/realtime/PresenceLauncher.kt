package app.realtime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Top-level helpers used by the presence code.
 */

/** Returns a random reconnect delay of 0–5000 ms for close codes 1001 and 1012,
 *  or null when no reconnect should be scheduled. */
fun resolveCloseDelay(code: Int): Long? {
    // Only going-away (1001) and service-restart (1012) closes get a reconnect delay.
    if (code != 1001 && code != 1012) return null
    // The upper bound is exclusive, so this yields 0 to 5000 ms inclusive, spreading reconnects
    // out.
    return Random.nextLong(5001L)
}

/** Launches the heartbeat loop in [scope]. */
fun launchHeartbeat(
    scope: CoroutineScope,
    sendFrame: () -> Boolean,
    disconnectSocketTwice: () -> Unit
) {
    scope.launch { heartbeatLoop(sendFrame, disconnectSocketTwice) }
}
