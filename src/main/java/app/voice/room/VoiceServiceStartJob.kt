/*
 * Evicts one seat index's entry from LantaRenCache and ignores any exception it throws.
 */
package app.voice.room

import app.network.LantaRenCache

internal class VoiceServiceStartJob(private val seatIndex: Int) {

    suspend fun run() {
        runCatching {
            LantaRenCache.evict(seatIndex)
        }
    }

}
