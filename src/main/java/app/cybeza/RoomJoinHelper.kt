package app.cybeza

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import app.voice.room.LantaRenEntry
import java.util.Locale

/**
 * Room join helpers. Its members of another version (the join retries, the recent-room record, the join failure
 * mapping, with the object as the password-locked failure) stand in RoomJoinHelper2.
 */
object RoomJoinHelper {
    /**
     * True only when status is not "off" (case-insensitive, trimmed), the provider is "sud" and
     * the game id is non-blank; a null state is inactive.
     */
    fun isSudGameActive(state: EntertainmentGameStateDto?): Boolean {
        if (state != null) {
            val status = state.status.trim().lowercase(Locale.ROOT)
            if (status != "off") {
                val provider = state.provider.trim().lowercase(Locale.ROOT)
                val gameId = state.game_id.trim()
                if (provider == "sud" && !gameId.isBlank()) {
                    return true
                }
            }
        }
        return false
    }

    fun matchesRoomKey(
        target: Int,
        target2: Int,
    ): Boolean {
        // Both pending ids are read under the same lock so they are compared as one consistent
        // pair.
        return synchronized(LantaRenEntry.stateLock) {
            LantaRenEntry.pendingRoomId == target && LantaRenEntry.pendingTargetId == target2
        }
    }

    fun shouldAutoEnter(): Boolean {
        // A minimized room blocks auto-entry only when the floating mode is disabled. The room's run state is
        // VoiceSessionController's, read as syncAudioSession and keepRtcTransportActive read it: a stop under way,
        // a session closed for an external call, latched idle in the background without the foreground service,
        // then whether the room's audio is configured active.
        val runtime = VoiceSessionController
        if (runtime.stopRequested || runtime.externalCallActive ||
            runtime.idleLatched && !runtime.foregroundActive
        ) {
            return false
        }
        return runtime.computeState().roomAudioActive
    }

    fun isInactive(): Boolean {
        // A room counts as inactive when its audio sync is suspended or no room session is set.
        return VoiceSessionController.suppressSync || VoiceSessionController.sessionWidth <= 0
    }
}
