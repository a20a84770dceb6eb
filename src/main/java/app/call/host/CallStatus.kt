package app.call.host

/**
 * Where a one-to-one call stands: ringing on either side, connecting the media, active,
 * reconnecting after a drop, or ended (kept as the last state so observers can read the reason).
 */
enum class CallStatus {
    OUTGOING_RINGING,
    INCOMING_RINGING,
    CONNECTING,
    ACTIVE,
    RECONNECTING,
    ENDED,
}
