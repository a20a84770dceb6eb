/*
 * Evicts cached room state stored under the given target id.
 */
package app.gift.socket

import app.voice.room.LantaRenStateCache

internal suspend fun resumeWithTargetIdCoroutine(targetId: Int) {
    LantaRenStateCache.evictRoom(targetId)
}
