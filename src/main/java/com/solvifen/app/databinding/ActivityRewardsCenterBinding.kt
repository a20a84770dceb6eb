/*
 * Inflates the rewards center layout and passes its views to the constructor. The last four fields
 * take views whose ids differ from the field names. The class does nothing besides holding the
 * references set in inflate.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Views of res/layout/activity_rewards_center.xml (RewardsCenterActivity): the header buttons, the
 * two tab rows (rewards, management) with their labels, indicators and new-count badges, the
 * pull-to-refresh indicator, the tab pager and the loading/error states over it.
 */
class ActivityRewardsCenterBinding(
    val root: FrameLayout,
    val avatarView: ImageView,
    val headerButton: View,
    val footerView: View,
    val detailsRow: View,
    val adSlot: TextView,
    val header: View,
    val caption: TextView,
    val headerRow: View,
    val empty: TextView,
    val actionsDivider: View,
    val title: TextView,
    val refreshLayout: PullRefreshLayout,
    val pageContainer: View,
    val scrollView: View,
    val tabPager: ViewPager2,
    /** The loading spinner, the error panel with its message and its retry button (RewardsCenterFlowCollector). */
    val emptyState: View,
    val errorState: View,
    val voiceRipple: TextView,
    val retryButton: View,
) {
    companion object {
        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRewardsCenterBinding {
            // The root must be a FrameLayout. It is returned unattached, so the caller must attach
            // it.
            val root = inflater.inflate(R.layout.activity_rewards_center, null, false) as FrameLayout
            // The last four arguments map as follows: emptyState gets rewardsLoading, errorState
            // gets rewardsError, voiceRipple gets rewardsErrorText and retryButton gets
            // rewardsRetry. Because these names do not line up, renaming either side means editing
            // this list. refreshLayout must be a PullRefreshLayout and tabPager a ViewPager2, or
            // the inferred casts fail.
            return ActivityRewardsCenterBinding(
                root,
                root.findViewById(R.id.avatarView),
                root.findViewById(R.id.headerButton),
                root.findViewById(R.id.footerView),
                root.findViewById(R.id.detailsRow),
                root.findViewById(R.id.adSlot),
                root.findViewById(R.id.header),
                root.findViewById(R.id.caption),
                root.findViewById(R.id.headerRow),
                root.findViewById(R.id.empty),
                root.findViewById(R.id.actionsDivider),
                root.findViewById(R.id.title),
                root.findViewById(R.id.refreshLayout),
                root.findViewById(R.id.pageContainer),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.tabPager),
                root.findViewById(R.id.rewardsLoading),
                root.findViewById(R.id.rewardsError),
                root.findViewById(R.id.rewardsErrorText),
                root.findViewById(R.id.rewardsRetry),
            )
        }
    }
}
