package app.voice.room

/** The voice room's connection to the voice engine's room service. */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    INTERRUPTED,
    FAILED,
    DISCONNECTED,
}
