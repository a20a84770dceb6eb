/*
 * Waits the configured delay, then asks the host to reload its seats.
 */
package app.voice.room

import app.voice.profile.DelayConfig
import kotlinx.coroutines.delay

private suspend fun delayedSeatRefresh(delayConfig: DelayConfig, host: SheetOwner) {
    delay(delayConfig.delayMillis)
    host.reloadSeats()
}
