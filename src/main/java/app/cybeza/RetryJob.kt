package app.cybeza

import app.voice.room.RoomRepository

class RetryJob(
    private val userId: Int
) {
    suspend fun run() {
        // Errors are ignored
        runCatching { RoomRepository.evictRoom(userId) }
    }
}
