/*
 * Loads the first notification page into the activity's items map, resetting paging when the list
 * is stale, then re-renders and reports failures by load state.
 */
package app.callbacks2

import com.solvifen.app.R
import android.view.View
import java.util.concurrent.CancellationException
import ui.toast.ToastHelper

suspend fun SystemInboxActivity.loadNotifications(refresh: Boolean, token: Int) {
    try {
        val page = fetchPage(beforeId = null)
        // Rebuilt on first load, on refresh, or when no fetched id is already held; otherwise the
        // page merges in and paging cursors stay.
        if (!loaded || refresh || page.items.none { it.id in items }) {
            items.clear()
            nextBeforeId = page.next_before_id
            hasMore = page.hasMorePages()
        }
        page.items.forEach { items[it.id] = it }
        page.items.filter { !it.is_read }.forEach { newIds.add(it.id) }
        handleRegionApproved(page.items)
        loaded = true
        renderItems(animate = true)
        if (page.items.any { !it.is_read }) reloadAsync()
    } catch (cause: CancellationException) {
        // Rethrown so cancellation propagates instead of showing as a load failure.
        throw cause
    } catch (_: Exception) {
        if (!loaded) showState(R.string.lib_common_no_data, showRetry = true)
        else if (refresh) ToastHelper.showCenteredToast(this, R.string.lib_common_no_data)
    } finally {
        // Only the most recent request hides the progress indicators.
        if (token == loadToken) {
            loading.visibility = View.GONE
            pullRefresh.finishRefresh()
        }
    }
}
