package app.chat2

/**
 * A shortcut tile above the chat list: [key] names where it leads ("friend_requests",
 * "system_notifications", "event_promo", "online_chat"), with its title string and icon.
 */
data class QuickEntry(
    val key: String,
    val title: Int,
    val iconRes: Int,
)
