/*
 * Evicts cached state stored under the given room id.
 */
package app.gift.socket

import app.voice.room.LantaRenStateCache

internal suspend fun resumeWithRoomIdCoroutine(roomId: Int) {
    LantaRenStateCache.evictRoom(roomId)
}
