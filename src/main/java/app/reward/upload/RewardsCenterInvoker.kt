package app.reward.upload

import androidx.recyclerview.widget.RecyclerView
import app.voucher.RewardsTab
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

/**
 * Runs one rewards-screen action picked by action; any value other than 0 or 1 forces a refresh.
 */
class RewardsCenterInvoker(
    private val activity: RewardsCenterActivity,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                val recycler: RecyclerView? =
                    activity.pagerAdapter.holders[RewardsTab.REWARDS]?.binding?.list
                recycler?.scrollToPosition(0)
                Unit
            }
            1 -> {
                // True while the current tab's list is not scrolled to the top
                val recycler: RecyclerView? =
                    activity.pagerAdapter.holders[activity.currentTab]?.binding?.list
                recycler != null && recycler.canScrollVertically(-1)
            }
            // force asks for a reload even when data is already present.
            else -> activity.viewModel.refresh(force = true)
        }
    }
}
