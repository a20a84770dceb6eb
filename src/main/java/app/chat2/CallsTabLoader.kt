package app.chat2

import app.session2.UserSession2
import kotlinx.coroutines.CoroutineScope

/**
 * The call history load of the list shown inside CallsContainerFragment, where the list holds only the calls tab
 * (loadCallHistory serves the standalone list's calls tab).
 */
class CallsTabLoader(private val fragment: ChatListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.context ?: return
        val userId = UserSession2.currentUserId(context)
        if (userId == null) {
            fragment.showEmptyState(com.solvifen.app.R.string.post_list_empty, show = true, showIcon = true)
            return
        }
        CallHistoryLoader.load(userId, fragment)
    }
}
