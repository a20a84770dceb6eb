/*
 * Loads up to limit active bags into the fragment and binds them. If the load fails while nothing
 * is shown yet, it shows a toast and dismisses.
 */
package app.valnoto

import com.solvifen.app.R
import android.widget.Toast
import java.util.concurrent.CancellationException

internal suspend fun bagLoadContinuation(fragment: ValnoToDialogFragment, limit: Int, keepProgress: Boolean) {
  val view = fragment
  try {
    view.updateBagItems(view.fetchActiveBags(limit))
    view.bindBagState()
  } catch (error: CancellationException) {
    // Cancellation is rethrown so it stops the coroutine instead of counting as a load failure.
    throw error
  } catch (_: Exception) {
    if (view.bagItems.isEmpty() && view.isFragmentActive() && !view.resultShown) {
      view.context?.let { context ->
        Toast.makeText(context, context.getString(R.string.valnoto_sheet_load_error), Toast.LENGTH_SHORT).show()
      }
      view.dismissSafely()
    }
  } finally {
    // The flag is cleared first so that the queued reload below can start a new load rather than
    // being blocked.
    view.loadInFlight = false
    if (keepProgress && view.isFragmentActive() && view.bagView != null) {
      view.setProgressVisible(false)
    }
    if (view.reloadPending && view.isFragmentActive() && view.bagView != null) {
      view.reloadPending = false
      view.loadLuckyBags(interactive = false)
    }
  }
}
