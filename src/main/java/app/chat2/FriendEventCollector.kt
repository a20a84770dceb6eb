package app.chat2

/**
 * Collects [app.realtime.ChatRealtime.friendEvents] (the unread friend requests the socket reports) into the
 * "friend_requests" quick entry's badge.
 */
class FriendEventCollector(private val fragment: ChatListFragment) : suspend (Int) -> Unit {
    override suspend fun invoke(count: Int) {
        fragment.friendRequestCount = count.coerceAtLeast(0)
        fragment.shortcutsAdapter?.notifyDataSetChanged()
    }
}
