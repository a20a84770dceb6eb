package app.realtime

/**
 * One user's presence as the presence socket reports it (presence.snapshot items and
 * presence.update payloads): lastSeen is null when the server sends none, serverNow is the
 * server's clock at the time of the frame.
 */
data class UserPresence(
    val userId: Int,
    val isOnline: Boolean,
    val lastSeen: Int?,
    val serverNow: Int,
)
