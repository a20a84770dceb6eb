package app.realtime

import kotlinx.coroutines.delay

/** Every 25 seconds: stops once [sendFrame] returns false, otherwise runs [disconnectSocketTwice], ignoring its failures. */
internal suspend fun heartbeatLoop(sendFrame: () -> Boolean, disconnectSocketTwice: () -> Unit) {
    while (true) {
        delay(25_000L)
        // A false result from sendFrame ends the loop, so a dead socket stops its heartbeat.
        if (!sendFrame()) return
        // Failures here are swallowed so the loop keeps its 25-second cadence.
        runCatching { disconnectSocketTwice() }
    }
}
