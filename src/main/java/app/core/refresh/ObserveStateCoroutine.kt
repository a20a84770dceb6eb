package app.core.refresh

import app.network2.NetworkMonitor
import app.withdraw.ActionDispatcher

/**
 * Suspends for as long as the state flow is collected, handing each value to ActionDispatcher.
 */
internal suspend fun BaseActivity.observeState() {
    // Listen to network state changes.
    NetworkMonitor.state.collect(ActionDispatcher(this, 5))
}
