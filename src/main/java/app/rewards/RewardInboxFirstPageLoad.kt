/*
 * Fetches the first 30 history entries for the current filter with no cursor and replaces the
 * fragment's items with them. It stores the next cursor in pages for later page loads. It then
 * shows one of three states: the list, an empty-state panel whose texts depend on the filter, or
 * an error panel. startedAt is an elapsedRealtime reading, used only to log how long a failed load
 * took.
 */
package app.rewards

import com.solvifen.app.R
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import app.shake.Analytics
import kotlinx.coroutines.CancellationException

/** перша сторінка історії: заміна списку, порожній стан або екран помилки */
internal suspend fun RewardsHistoryFragment.loadFirstPage(showSwipeSpinner: Boolean, startedAt: Long) {
    // runCatching also catches coroutine cancellation, so the result is checked just below before
    // anything else.
    val result = runCatching { repository.listHistory(limit = 30, cursor = null, filter = filter) }
    // скасування корутини - не помилка завантаження, прокидаємо далі
    val failure = result.exceptionOrNull()
    // Rethrown before any binding or state is touched, so a cancelled load changes nothing.
    if (failure is CancellationException) throw failure
    // Once the view has been destroyed, neither the list nor the UI is touched; loading is also
    // left unchanged on this path.
    val nextBinding = _binding ?: return
    // Ends the pull-to-refresh animation on both success and failure, once the view is known to
    // still exist.
    pullRefreshHelper?.finishRefresh()
    result.onSuccess { payload ->
        pages = payload.next_cursor
        // loading is cleared only on success; the failure branch leaves it as it was.
        loading = false
        // Clearing before adding drops every page loaded earlier, so a refresh restarts from the
        // first page.
        items.clear()
        items.addAll(payload.items)
        if (items.isEmpty()) {
            nextBinding.progressArea.visibility = View.GONE
            nextBinding.actionPanel.visibility = View.VISIBLE
            nextBinding.listView.visibility = View.GONE
            // Only "used" and "sent" have their own empty texts; any other filter, null included,
            // uses the inventory texts.
            val (primaryRes, secondaryRes) = when (filter) {
                "used" -> {
                    R.string.reward_inbox_empty_history_used_primary to R.string.reward_inbox_empty_history_used_secondary
                }
                "sent" -> {
                    R.string.reward_inbox_empty_history_sent_primary to R.string.reward_inbox_empty_history_sent_secondary
                }
                else -> {
                    R.string.reward_inbox_empty_inventory_primary to R.string.reward_inbox_empty_inventory_secondary
                }
            }
            nextBinding.secondaryText.setText(primaryRes)
            nextBinding.primaryText.setText(secondaryRes)
            nextBinding.panel.visibility = View.GONE
            nextBinding.rootLayout.visibility = View.VISIBLE
        } else {
            nextBinding.progressArea.visibility = View.GONE
            nextBinding.actionPanel.visibility = View.VISIBLE
            nextBinding.listView.visibility = View.VISIBLE
            nextBinding.rootLayout.visibility = View.GONE
            nextBinding.panel.visibility = View.GONE
            // копія списку, щоб адаптер отримав новий об'єкт
            adapter.submitList(items.toList())
        }
    }
    // Failures are logged with the filter and the elapsed milliseconds before the UI is chosen.
    result.onFailure onFailure@{ error ->
        Analytics.logError(
            "HistoryTab", "load.error", error,
            "filter" to filter,
            "ms" to (SystemClock.elapsedRealtime() - startedAt),
        )
        // під час pull-to-refresh наявний список не стираємо - лише тост
        if (showSwipeSpinner && nextBinding.listView.visibility == View.VISIBLE && items.isNotEmpty()) {
            // The toast is shown only when a refresh is under way, the list is visible and items
            // is non-empty; items is left as it was.
            Toast.makeText(requireContext(), R.string.reward_inbox_load_error, Toast.LENGTH_SHORT).show()
            return@onFailure
        }
        // In every other failure case the list is hidden and the error panel replaces it.
        nextBinding.progressArea.visibility = View.GONE
        nextBinding.actionPanel.visibility = View.VISIBLE
        nextBinding.listView.visibility = View.GONE
        nextBinding.rootLayout.visibility = View.GONE
        nextBinding.panel.visibility = View.VISIBLE
        nextBinding.disconnectHeader.setText(R.string.reward_inbox_load_error)
    }
}
