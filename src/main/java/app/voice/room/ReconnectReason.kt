package app.voice.room

/**
 * Why the room connection ended in a way that asks for a rejoin; NONE when no rejoin is wanted.
 * Its name travels in the state-change reason text as "reconnect=NAME" (see
 * [ReconnectDecision.describe]), where AudioSessionListener reads it back.
 */
enum class ReconnectReason {
    NONE,
    AFTER_LOGIN_FAILED,
    AFTER_SDK_RECONNECT_FAILED,
    AFTER_SERVER_KICK,
}
