package app.chat2

import app.realtime.ChatRealtime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Keeps the quick entries' other badges while the list is started: system notifications, event promos and the
 * online (support) chat, from the counters the socket keeps in [ChatRealtime].
 */
class SystemLoader(private val fragment: ChatListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        combine(ChatRealtime.pendingCount, ChatRealtime.sendingCount, ChatRealtime.queuedCount) { system, event, online ->
            Triple(system, event, online)
        }.collect { (system, event, online) ->
            fragment.systemUnreadCount = system
            fragment.eventUnreadCount = event
            fragment.onlineChatCount = online
            fragment.shortcutsAdapter?.notifyDataSetChanged()
        }
    }
}
