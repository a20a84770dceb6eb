package app.chat2

import androidx.lifecycle.lifecycleScope
import app.realtime.CallRealtimeEvent
import kotlinx.coroutines.launch

/**
 * Collects [app.realtime.ChatRealtime.callsState] for the list inside CallsContainerFragment: a call that ends
 * (ended, cancelled, rejected) reloads the call history.
 */
class CallsLoadCollector(private val fragment: ChatListFragment) : suspend (CallRealtimeEvent) -> Unit {
    override suspend fun invoke(event: CallRealtimeEvent) {
        if (!fragment.isCallsTab || event.type !in ENDED) return
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = CallsTabLoader(fragment))
    }

    companion object {
        val ENDED = setOf("call.ended", "call.cancelled", "call.rejected")
    }
}
