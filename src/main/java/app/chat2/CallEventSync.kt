package app.chat2

import kotlinx.coroutines.CoroutineScope

/**
 * On each start of the standalone list: calls made while it was stopped are brought in when the calls tab shows.
 */
class CallEventSync(private val fragment: ChatListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.currentTab == ChatListTab.CALLS) fragment.loadCallHistory()
    }
}
