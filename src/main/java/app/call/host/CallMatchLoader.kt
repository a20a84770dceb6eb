/*
 * Reloads the host cards for the signed-in user. It fetches them on the IO dispatcher, swaps them
 * into the adapter in random order, switches between the empty text and the pager, and then
 * restarts auto-scroll.
 */
package app.call.host

import android.view.View
import app.session2.UserSession2
import com.solvifen.app.feature.call.CallMatchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CallMatchActivity.callMatchLoader() {
    val userId = UserSession2.getUserId(this) ?: return
    // Any failure in the fetch becomes an empty list, so the empty text is shown.
    val availableHosts = runCatching {
        withContext(Dispatchers.IO) { availableHostsFetcher(userId) }
    }.getOrDefault(emptyList())
    // The old count is read before clearing so the removal notice covers every previous item.
    val oldCount = adapter.itemCount()
    cards.clear()
    adapter.notifyRemoved(0, oldCount)
    cards.addAll(availableHosts.shuffled())
    adapter.notifyInserted(0, adapter.itemCount())
    binding.emptyText.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    binding.pager.visibility = if (cards.isNotEmpty()) View.VISIBLE else View.GONE
    if (cards.size > 1) {
        binding.pager.setCurrentItem(cards.size * 500, false)
    }
    scheduleAutoScroll()
}
