package app.chat2

import app.network.ApiClient
import java.util.concurrent.CancellationException

/**
 * Loader for the "calls" tab body:
 *
 *  - A [java.util.concurrent.CancellationException] is rethrown so the
 *    coroutine cancellation path is untouched by the error handler.
 *  - On any other [Exception], if the adapter is currently empty AND the
 *    active tab is still [ChatListTab.CALLS], shows the calls error state.
 *  - In all branches: sets `hasShownGreeting = true` and calls
 *    `finishRefresh()`.
 */
object CallHistoryLoader {
    /**
     * The signed-in user's latest 50 calls are requested; the result replaces the adapter contents
     * rather than appending.
     */
    suspend fun load(userId: Int, fragment: ChatListFragment) {
        try {
            try {
                val response = ApiClient.callHistoryApi()
                    .getCallHistory(userId, 50)
                fragment.callHistoryAdapter?.submitList(response.items)
                // The state is only shown if the user is still on the calls tab, since the load
                // may finish after a tab switch.
                if (fragment.currentTab == ChatListTab.CALLS) {
                    fragment.showEmptyState(2131886509, response.items.isEmpty(), true)
                }
            } catch (cause: CancellationException) {
                // This is java.util.concurrent's CancellationException, which kotlinx's coroutine
                // cancellation extends, so cancellation skips the error state.
                throw cause
            } catch (cause: Exception) {
                val adapterCount = fragment.callHistoryAdapter?.itemCount ?: 0
                // An error state appears only when nothing is already listed, so earlier results
                // stay visible after a failed reload.
                if (adapterCount == 0 && fragment.currentTab == ChatListTab.CALLS) {
                    fragment.showEmptyState(2131886510, true, true)
                }
            }
        } finally {
            // Runs once the load finishes, success or failure.
            fragment.hasShownGreeting = true
            // Inside finally, so this also runs when the load is cancelled.
            fragment.finishRefresh()
        }
    }
}
