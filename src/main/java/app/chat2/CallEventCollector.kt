package app.chat2

import app.realtime.CallRealtimeEvent

/**
 * Collects [app.realtime.ChatRealtime.callEvents] for the standalone list: a call that ends reloads the call
 * history when its tab is shown.
 */
class CallEventCollector(private val fragment: ChatListFragment) : suspend (CallRealtimeEvent) -> Unit {
    override suspend fun invoke(event: CallRealtimeEvent) {
        if (event.type in CallsLoadCollector.ENDED && fragment.currentTab == ChatListTab.CALLS) {
            fragment.loadCallHistory()
        }
    }
}
