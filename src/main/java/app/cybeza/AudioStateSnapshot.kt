/*
 * Holds a read-only, value-compared view of one voice session: room and generation, user and role,
 * seat and mute flags, foreground and service status, and transport connection state.
 */
package app.cybeza

/** Snapshot of the voice audio session state. */
data class AudioStateSnapshot(
    val roomId: Int,
    val sessionGeneration: Int,
    val userId: Int?,
    val isHost: Boolean,
    val onSeat: Boolean,
    val micMuted: Boolean,
    val roomPlaybackMuted: Boolean,
    val isForeground: Boolean,
    val serviceStarted: Boolean,
    val backgroundOwned: Boolean,
    val activelyPublishingAudio: Boolean,
    val connected: Boolean,
    val connecting: Boolean,
) {
    /**
     * Prints the same fields as the data class default, but under the prefix "Snapshot" instead of
     * the class name.
     */
    override fun toString(): String =
        "Snapshot(roomId=$roomId, sessionGeneration=$sessionGeneration, userId=$userId, isHost=$isHost, " +
            "onSeat=$onSeat, micMuted=$micMuted, roomPlaybackMuted=$roomPlaybackMuted, isForeground=$isForeground, " +
            "serviceStarted=$serviceStarted, backgroundOwned=$backgroundOwned, " +
            "activelyPublishingAudio=$activelyPublishingAudio, connected=$connected, connecting=$connecting)"
}
