package section

import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import java.util.concurrent.CancellationException
import android.view.View

/** Load one page of a tab. */
suspend fun loadNoticesSuspend(
    activity: MomentNoticesActivity,
    pageNumber: Int,
    tab: NoticeTab,
    clear: Boolean,
    userTriggered: Boolean
) {
    try {
        // Pages hold 20 rows.
        val pageData = activity.repo.fetchNoticePage(pageNumber, 20, tab.tab.id)
        if (clear) {
            tab.items.clear()
        }
        // Skip rows that are already loaded.
        val seen = HashSet<String>()
        tab.items.forEach { seen.add(it.id) }
        val fresh = pageData.items.filter { seen.add(it.id) }
        tab.items.addAll(fresh)
        tab.hasMore = pageData.hasNext
        // Set only on success, so a failed load retries the same page.
        tab.page = pageNumber + 1
        tab.loaded = true
        // Runs the first-load hook once per activity, after the first successful page of any tab.
        if (!activity.initialized) {
            activity.initialized = true
            C2CMessageDeletedEvent.onFirstLoad(activity)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops instead of being treated as a load
        // failure.
        throw e
    } catch (_: Exception) {
        // Load failures are ignored; the tab keeps its current rows.
    } finally {
        // Whatever the outcome: hide the progress view, end a user refresh and redraw the tab.
        tab.tabHolder?.progressView?.visibility = View.GONE
        if (userTriggered) {
            tab.refreshState?.finishRefresh()
        }
        MomentNoticesActivity.populateTab(tab)
    }
}
