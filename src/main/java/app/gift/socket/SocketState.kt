package app.gift.socket

/** Connection state of a room socket (LantaRenSocket.state). */
enum class SocketState {
    DISCONNECTED,
    CONNECTED,
    RECONNECTING,
}
