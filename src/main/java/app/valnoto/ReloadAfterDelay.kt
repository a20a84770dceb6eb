/*
 * Waits 15 seconds, then dismisses the fragment.
 */
package app.valnoto

import kotlinx.coroutines.delay

internal suspend fun reloadAfterDelay(fragment: ValnoToDialogFragment) {
  val view = fragment
  delay(15_000)
  view.dismissSafely()
}
