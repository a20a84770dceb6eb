/*
 * Refreshes the page view model in a loop while the fragment is visible and resumed. It waits 60
 * seconds between refreshes when chat realtime is connected, and 12 seconds otherwise.
 */
package app.badge

import app.realtime.ChatRealtime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingCoroutine(private val fragment: ProfileHomeFragment) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		pollingLoop()
	}

	suspend fun pollingLoop() {
		while (ProfileHomeFragment.isVisibleAndResumed(fragment)) {
			val intervalMs = if (ChatRealtime.connectedFlagRef.value) 60000L else 12000L
			delay(intervalMs)
			// Rechecked after the wait, so no refresh runs once the fragment has stopped being
			// visible and resumed.
			if (!ProfileHomeFragment.isVisibleAndResumed(fragment)) break
			fragment.pageViewModel.refresh(false)
		}
	}
}
