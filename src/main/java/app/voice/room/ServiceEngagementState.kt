package app.voice.room

/**
 * The engagement notice the voice foreground service shows for its room (see
 * VoiceSessionController.applyEngagementState).
 */
enum class ServiceEngagementState {
    ACTIVE,
    IDLE_WARNING,
    IDLE_DISCONNECTED,
}
