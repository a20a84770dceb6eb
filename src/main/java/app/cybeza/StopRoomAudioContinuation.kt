/*
 * Adds every seat target to the queued auto-gift set, then hands the room, target and shared gift
 * and spin-effect state to the callbacks' profile fetch on the IO dispatcher. It does nothing for
 * a non-positive room or target id or an empty seat list.
 */
package app.cybeza

import app.voice.room.LantaRenCallbacks
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun stopRoomAudioContinuation(
    roomId: Int,
    targetId: Int,
    seatTargets: List<Int>,
    giftRemainByTarget: ConcurrentHashMap<Int, Int>,
    queuedAutoGifts: MutableSet<Int>,
    spinEffectVersion: Int?,
    spinEffectActive: ConcurrentHashMap.KeySetView<Int, Boolean>,
    callbacks: LantaRenCallbacks
) {
    if (roomId <= 0 || targetId <= 0 || seatTargets.isEmpty()) return
    // The targets are added before the fetch starts, so the callback sees them already queued.
    queuedAutoGifts.addAll(seatTargets)
    withContext(Dispatchers.IO) {
        callbacks.fetchUserProfiles(roomId, targetId, seatTargets, queuedAutoGifts, giftRemainByTarget, spinEffectVersion, spinEffectActive)
    }
}
