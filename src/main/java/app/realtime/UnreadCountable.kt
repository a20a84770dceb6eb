package app.realtime

/**
 * Lets message and conversation states share one unreadCount type.
 */
interface UnreadCountable {
    val unreadCount: Int
}
