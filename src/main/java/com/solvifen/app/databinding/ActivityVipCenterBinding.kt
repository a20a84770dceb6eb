package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_vip_center.xml (VipCenterActivity, VipCenterInsetsHelper,
 * VipCenterEventCollector), under the names those read: the top bar (`itemBinding`) with back
 * (`listBinding`) and the elite entry (`tabBinding`), the level tabs (`tabLayout`, also
 * `contentLayout`) and pager (`recyclerBinding`), the purchase bar (`headerLayout`, also
 * `contentContainer`, which the empty state hides and a loaded state shows again: price
 * `prizeBinding`, hint `sideLayout`, action `bottomLayout`), the refresh
 * footer and skeleton, the empty state (`emptyLayout`, also `emptyBinding`, with `emptyMessage` and
 * the retry button `scrollView`) and the spinner (`progressBar`, also `sectionBinding`: shown while
 * the first load runs with no page yet).
 */
class ActivityVipCenterBinding(
    val root: FrameLayout,
    val rootView: View,
    val refreshLayout: PullRefreshLayout,
    val itemBinding: FrameLayout,
    val listBinding: ImageView,
    val tabBinding: TextView,
    val contentContainer: LinearLayout,
    val tabLayout: TabLayout,
    val contentLayout: TabLayout,
    val recyclerBinding: ViewPager2,
    val sectionBinding: View,
    val footerBinding: FrameLayout,
    val gridBinding: Grid,
    val headerLayout: LinearLayout,
    val prizeBinding: TextView,
    val sideLayout: TextView,
    val bottomLayout: TextView,
    val emptyLayout: LinearLayout,
    val emptyBinding: LinearLayout,
    val emptyMessage: TextView,
    val scrollView: TextView,
    val progressBar: ProgressBar,
) {
    /** The skeleton shown while the first load runs. */
    class Grid(val root: LinearLayout)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVipCenterBinding {
            val root = inflater.inflate(R.layout.activity_vip_center, null, false) as FrameLayout
            val tabs = root.findViewById<TabLayout>(R.id.vipLevelTabs)
            val empty = root.findViewById<LinearLayout>(R.id.vipEmptyLayout)
            val bottomBar = root.findViewById<LinearLayout>(R.id.vipBottomBar)
            val progress = root.findViewById<ProgressBar>(R.id.vipProgress)
            return ActivityVipCenterBinding(
                root,
                root,
                root.findViewById(R.id.vipRefreshLayout),
                root.findViewById(R.id.vipTopBar),
                root.findViewById(R.id.vipBack),
                root.findViewById(R.id.vipElite),
                bottomBar,
                tabs,
                tabs,
                root.findViewById(R.id.vipLevelPager),
                progress,
                root.findViewById(R.id.vipRefreshFooter),
                Grid(root.findViewById(R.id.vipSkeleton)),
                bottomBar,
                root.findViewById(R.id.vipPriceText),
                root.findViewById(R.id.vipHintText),
                root.findViewById(R.id.vipActionButton),
                empty,
                empty,
                root.findViewById(R.id.vipEmptyMessage),
                root.findViewById(R.id.vipRetry),
                progress,
            )
        }
    }
}
