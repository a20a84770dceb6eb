package app.vip.center

import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

/**
 * Page-change callback of several pagers, chosen by kind: 3 the profile relations pager (the
 * selected tab is highlighted and the title shows the page's count), 5 the user home pager (the
 * create-moment button follows the moments tab). Kind 1 is the global rank pager.
 */
class PageChangeCallback(private val target: Any, private val kind: Int) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            3 -> {
                val activity = target as ProfileRelationsActivity
                activity.highlightTab(position)
                activity.updateTitle()
            }
            5 -> (target as UserHomeActivity).updateCreateMomentFab(position)
        }
    }
}
