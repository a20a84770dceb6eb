/*
 * Keeps running owner's up-mic flow while a pending seat request exists, then always clears
 * upMicPending.
 */
package app.voice.room

internal class SeatSyncCoroutine(
    private val owner: VoiceSeatController,
    private val targetSeat: Int
) {

    suspend fun run() {
        try {
            // repeat while a newer request arrived during the flow
            while (true) {
                val pending = owner.pendingSeatId ?: break
                val nextSeat = pending
                val preferredSeat = owner.lastSeatIndex
                owner.runUpMicFlow(preferredSeat, nextSeat, targetSeat)
                val latestSeat = owner.pendingSeatId
                // Stops only if the pending seat and lastSeatIndex are unchanged after the flow;
                // otherwise it repeats with the newer values.
                if (latestSeat != null && latestSeat == nextSeat && owner.lastSeatIndex == preferredSeat) {
                    owner.pendingSeatId = null
                    break
                }
            }
        } finally {
            owner.upMicPending = false
        }
    }

}
