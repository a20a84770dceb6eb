package app.recharge.agency

import android.content.Intent
import app.common.SharedActions
import app.logtable.LogTableController
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity

/**
 * Callback ของหน้าบันทึก (Logs) ซึ่งมี 2 หน้า: รายการโอน และ ค่าแนะนำ
 * [action] เลือกว่า callback นี้ทำงานใด
 */
class LogsScreenActions(
    private val activity: RechargeAgencyLogsActivity,
    private val action: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Each action number selects one fixed result; callers cast the returned Any? to the type
        // they expect.
        return when (action) {
            // API client for the screen
            0 -> AgencyApiClient(activity)
            // Scroll target of the page currently shown
            1 -> {
                val page = if (activity.binding.viewPager.currentItem == 0) activity.transferLogs else activity.referralLogs
                page.recyclerView
            }
            2 -> LogTableController(
                activity,
                activity.binding.root,
                LogsScreenActions(activity, 1),
                SharedActions(17)
            )
            // Initial tab from the intent, limited to the two pages
            3 -> {
                val intent: Intent? = activity.intent
                (intent?.getIntExtra("extra_initial_tab", 0) ?: 0).coerceIn(0, 1)
            }
            4 -> {
                activity.finish()
                Unit
            }
            5 -> {
                val pagerAdapter = activity.pagerAdapter
                val currentItem = activity.binding.viewPager.currentItem
                // Reports false when the current page is not created yet.
                pagerAdapter.pages[currentItem]?.canScrollUp() ?: false
            }
            // Reloads the page currently shown
            else -> {
                val currentItem = activity.binding.viewPager.currentItem
                (if (currentItem == 0) activity.transferLogs else activity.referralLogs).reload()
                // The page is reset and the tab shown again after the reload so the view matches
                // the refreshed data.
                activity.pagerAdapter.resetPage(currentItem, false)
                activity.reloadRequested = true
                activity.showTab(currentItem, false)
                Unit
            }
        }
    }
}
