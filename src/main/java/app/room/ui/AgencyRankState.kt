package app.room.ui

import app.cybeza.VoiceSessionController

/**
 * Deps' isRoomSessionActive: whether a room id and session generation still name the voice
 * session VoiceSessionController holds, so a late snapshot of another session is dropped.
 */
class AgencyRankState(private val kind: Int) : (Int, Int) -> Boolean {
    override fun invoke(roomId: Int, generation: Int): Boolean =
        VoiceSessionController.isCurrentSession(roomId, generation)
}
