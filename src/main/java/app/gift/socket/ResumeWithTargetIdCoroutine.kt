package app.gift.socket

import app.voice.room.RoomRepository

/**
 * Evicts by the target id, treated as a room id.
 */
internal suspend fun resumeWithTargetIdCoroutine(targetId: Int) {
    RoomRepository.evictRoom(targetId)
}
