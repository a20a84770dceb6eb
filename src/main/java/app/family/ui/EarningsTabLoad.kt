/*
 * Runs one page load for a tab of the earnings records screen: tab 0 calls loadRecordsTab and
 * every other index calls loadClaimsTab. Error handling and the reset in finally touch the UI only
 * while the loader still treats this page as current, so a stale request cannot overwrite a newer
 * one; onLoadFinished runs in every case.
 */
package app.family.ui

import android.view.View
import android.widget.Toast
import com.solvifen.app.feature.family.ui.FamilyEarningsRecordsActivity
import kotlinx.coroutines.CoroutineScope
import paging.PageLoader

class EarningsTabLoad(
    val tabIndex: Int,
    val activity: FamilyEarningsRecordsActivity,
    val refresh: Boolean,
    val page: Int,
    val loader: PageLoader,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (tabIndex == 0) {
                activity.loadRecordsTab(refresh, page)
            } else {
                activity.loadClaimsTab(refresh, page)
            }
        } catch (e: Exception) {
            if (loader.isCurrent(page)) {
                val empty = loader.entries.isEmpty()
                if (empty) {
                    activity.pagerAdapter.setSubtitle(tabIndex, activity.getString(2131888753))
                }
                activity.pagerAdapter.setChecked(tabIndex, false)
                activity.pagerAdapter.setPlaceholder(tabIndex, empty)
                // A visible status frame marks loadFailed and shows a toast; otherwise a toast
                // appears only when entries exist and a reload was pending, so an empty tab relies
                // on the placeholder alone.
                if (activity.binding.statusFrame.visibility == View.VISIBLE) {
                    activity.loadFailed = true
                    Toast.makeText(activity, 2131888753, Toast.LENGTH_SHORT).show()
                } else if (!empty && activity.pendingReload) {
                    Toast.makeText(activity, 2131887704, Toast.LENGTH_SHORT).show()
                }
            }
        } finally {
            if (loader.isCurrent(page)) {
                loader.loading = false
                activity.pagerAdapter.setHighlighted(tabIndex, false)
                activity.pendingReload = false
                activity.pullRefresh.scheduleHide()
            }
            activity.onLoadFinished()
        }
    }
}
