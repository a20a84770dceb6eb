package B7

/** What the voice room notification tells: in the room, about to be dropped for idling, or dropped. */
enum class VoiceNotificationState {
    ACTIVE,
    IDLE_WARNING,
    IDLE_DISCONNECTED,
}
