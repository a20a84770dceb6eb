/*
 * Counts the fragment's bag timers down once a second until the ticker scope is cancelled. It
 * dismisses the fragment when no bags remain and no result is showing.
 */
package app.valnoto

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun startCountdownLoop(fragment: ValnoToDialogFragment, ticker: CoroutineScope) {
  val view = fragment
  while (ticker.isActive) {
    // Ticks are skipped while the overlay shows or a claim runs, so the timers pause then.
    if (view.bagItems.isNotEmpty() && view.progressOverlay.visibility != View.VISIBLE && !view.claimInProgress) {
      val previousCount = view.bagItems.size
      val previousActiveBagId = view.bagItems.lastOrNull()?.bag_id
      // Both counters floor at 0, e.g. 1 becomes 0 and 0 stays 0.
      val updatedItems = view.bagItems.map { item ->
        item.copy(
          seconds_until_open = maxOf(item.seconds_until_open - 1, 0),
          seconds_until_expire = maxOf(item.seconds_until_expire - 1, 0)
        )
      }
      view.bagItems = updatedItems.filter { item -> item.seconds_until_expire > 0 && item.remaining_receivers > 0 }
      // Entry state is republished only if the count or last bag id changed.
      val bagSetChanged = view.bagItems.size != previousCount || view.bagItems.lastOrNull()?.bag_id != previousActiveBagId
      if (bagSetChanged) {
        view.publishEntryState()
      }
      if (view.bagItems.isEmpty() && !view.resultShown) {
        view.dismissSafely()
        return
      }
      view.updateBagState()
    }
    delay(1000)
  }
}
