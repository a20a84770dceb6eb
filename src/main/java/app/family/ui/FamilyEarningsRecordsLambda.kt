/*
 * Dispatches zero-argument callbacks for the earnings records screen by kind. They close the
 * screen, read the user id, and report the visible page's period or load state. Others check
 * scrolling, reload, or build the filter header and API client. Kind 6 creates new instances of
 * kinds 2 and 3 to feed the header the visible page's period and whether loading has not failed.
 */
package app.family.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.family.FamilyApi
import app.logtable.FilterHeaderViews
import app.logtable.LogTableViewHolder
import app.logtable.TimeRange
import app.session2.UserSession2
import com.solvifen.app.feature.family.ui.FamilyEarningsRecordsActivity

/**
 * Zero-argument callbacks of [FamilyEarningsRecordsActivity], selected by [kind].
 */
internal class FamilyEarningsRecordsLambda(
    private val activity: FamilyEarningsRecordsActivity,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> { activity.finish() }
        // Falls back to 0 when no user id is stored.
        1 -> { UserSession2.getUserId(activity) ?: 0 }
        2 -> {
            val fragment =
                if (activity.binding.pager.currentItem == 0) activity.earningsState else activity.claimsState
            fragment.period
        }
        3 -> { !activity.loadFailed }
        4 -> {
            val v = activity.pagerAdapter.vhs
                .get(activity.binding.pager.currentItem) as LogTableViewHolder?
            (v?.canScrollUp() ?: false)
        }
        5 -> {
            activity.pendingReload = true
            val page = activity.binding.pager.currentItem
            // After a failed load both pages get their period reset; otherwise only the visible
            // page is invalidated.
            if (activity.loadFailed) {
                activity.loadFailed = false
                activity.earningsState.setPeriod(activity.earningsState.period)
                activity.claimsState.setPeriod(activity.claimsState.period)
            } else {
                (if (page == 0) activity.earningsState else activity.claimsState).invalidate()
            }
            activity.pagerAdapter.setHighlighted(page, false)
            activity.requestPage(page, loadMore = false)
        }
        6 -> {
            FilterHeaderViews(
                activity,
                activity.binding.root as ConstraintLayout,
                { FamilyEarningsRecordsLambda(activity, 2)() as TimeRange },
                { FamilyEarningsRecordsLambda(activity, 3)() as Boolean },
            )
        }
        else -> { FamilyApi(activity) }
    }
}
