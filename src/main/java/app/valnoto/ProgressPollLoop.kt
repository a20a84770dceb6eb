/*
 * Every 20 seconds, until the scope is cancelled, reloads the bags unless the overlay, a claim or
 * a result is showing.
 */
package app.valnoto

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun progressPollLoop(fragment: ValnoToDialogFragment, poller: CoroutineScope) {
  val view = fragment
  while (poller.isActive) {
    delay(20_000)
    if (view.progressOverlay.visibility != View.VISIBLE && !view.claimInProgress && !view.resultShown) {
      view.loadLuckyBags(firstLoad = false)
    }
  }
}
