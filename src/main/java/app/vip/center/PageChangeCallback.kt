package app.vip.center

import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

/**
 * Page-change callback of several pagers, chosen by kind: 1 the global rank window pager (the
 * selected window becomes current and its board loads, which also moves the viewer's own row),
 * 3 the profile relations pager (the selected tab is highlighted and the title shows the page's
 * count), 5 the user home pager (the create-moment button follows the moments tab).
 */
class PageChangeCallback(private val target: Any, private val kind: Int) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            1 -> (target as GlobalRankActivity).run {
                currentRegionTab = windowKeys[position]
                loadLeaderboardWindowPage(currentRegionTab, false, true)
            }
            3 -> {
                val activity = target as ProfileRelationsActivity
                activity.highlightTab(position)
                activity.updateTitle()
            }
            5 -> (target as UserHomeActivity).updateCreateMomentFab(position)
        }
    }
}
