/*
 * Serves as both the tab-title source for a TabLayoutMediator and the window-insets listener for
 * the activity. Tab titles come from the VipLevelPage at each pager position. For insets, the
 * system-bar top is added to a cached base top padding and the bottom to a cached base bottom
 * margin. Both base values are stored on the activity, so every inset pass is computed from the
 * original layout values.
 */
package app.vip.center

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class VipCenterInsetsHelper(val activity: VipCenterActivity) : TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // getOrNull gives a null title for a position past the list. An element that is not a
        // VipLevelPage makes the cast throw.
        val page = (activity.pagerAdapter.pages.getOrNull(position) as VipLevelPage?)
        tab.text = page?.level?.name?.replace(" ", "")
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the top and bottom of this Insets value are applied below.
        val bars = insets.getInsets(519)
        // The original padding and margin are cached on first use so repeated insets don't accumulate.
        val topPadding = (activity.baseTopPadding ?: ((activity.binding.itemBinding as FrameLayout).paddingTop).also { activity.baseTopPadding = it })
        (activity.binding.itemBinding as FrameLayout).setPadding(
            (activity.binding.itemBinding as FrameLayout).paddingLeft,
            topPadding + bars.top,
            (activity.binding.itemBinding as FrameLayout).paddingRight,
            0
        )
        val headerLayout = activity.binding.headerLayout
        val lp = headerLayout.layoutParams as ViewGroup.MarginLayoutParams
        // With a base margin of 16 and a bar bottom of 48 the margin becomes 64, and a second pass
        // with 48 still gives 64 rather than 112.
        lp.bottomMargin = (activity.baseBottomMargin ?: (lp.bottomMargin.also { activity.baseBottomMargin = it })) + bars.bottom
        headerLayout.layoutParams = lp
        // The insets are returned unconsumed, so they keep propagating.
        return insets
    }
}
