package app.voice.room

/**
 * The voice engine's room connection state, as RTC callbacks report it to a RoomEventListener.
 */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    INTERRUPTED,
    DISCONNECTED,
    FAILED,
}
