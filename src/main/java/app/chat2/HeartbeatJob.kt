package app.chat2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Reloads the given tab every 30 seconds for as long as it stays the active one. */
internal suspend fun CoroutineScope.runHeartbeatJob(controller: HomeRoomsFragment, mode: HomeTab) {
    while (isActive) {
        // Waits before the first reload, so no refresh fires right when the job starts.
        delay(30_000L)
        // The loop stops on its own once another tab becomes active, even while the coroutine is
        // still alive.
        if (controller.activeMode != mode) break
        if (mode == HomeTab.FOLLOW) {
            // The follow tab's rooms (of followed users) are its one load here.
            controller.loadTab(HomeTab.FOLLOW, resetPage = false, showLoading = false, forceReload = true)
        } else {
            controller.loadTab(HomeTab.PARTY, resetPage = false, showLoading = false, forceReload = true)
            controller.refreshOnlineStatusIfStale()
        }
    }
}
