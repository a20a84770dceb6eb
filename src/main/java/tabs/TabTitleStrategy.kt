package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

/**
 * Titles of a screen's pager tabs; kind 19 (the one kind built) is the global rank's time
 * windows, one tab per entry of `windowKeys` (last 24 hours, 7 days, 30 days, all time).
 */
class TabTitleStrategy(private val activity: GlobalRankActivity, private val kind: Int) :
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val key = activity.windowKeys.getOrNull(position)
        tab.setText(
            when (key) {
                "24h" -> R.string.global_rank_window_24h
                "7d" -> R.string.global_rank_window_7d
                "30d" -> R.string.global_rank_window_30d
                else -> R.string.global_rank_window_all
            }
        )
    }
}
