package app.chat2

/**
 * Collects [app.realtime.ChatRealtime.unreadState] for the chat list: the unread message count the socket keeps,
 * which the list's own updates (a deleted conversation sheds its unread) count down from.
 */
class UnreadCollector(private val fragment: ChatListFragment) : suspend (Int) -> Unit {
    override suspend fun invoke(count: Int) {
        fragment.unreadMessageCount = count.coerceAtLeast(0)
    }
}
