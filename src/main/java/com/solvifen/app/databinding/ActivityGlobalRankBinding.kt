/*
 * Inflates the global rank layout and hands its views to the constructor. Each view is typed to
 * its widget class, including the custom UserBadgesRowView for the user's row. The class holds
 * only references, all set by one inflate call.
 */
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
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * Views of res/layout/activity_global_rank.xml (GlobalRankActivity): the header art, the app bar
 * with the back button and the board tabs (wealth, celebrities), the window tabs and their pager,
 * the signed-in user's own row and the loading overlay.
 */
class ActivityGlobalRankBinding(
    val root: FrameLayout,
    val headerBackground: ImageView,
    val appbarGlobalRank: LinearLayout,
    val btnBack: ImageView,
    val globalTabs: TabLayout,
    val windowTabs: TabLayout,
    val globalWindowPager: ViewPager2,
    val userRow: LinearLayout,
    val rankValue: TextView,
    val avatarImage: ImageView,
    val nickName: TextView,
    val userIdentity: UserBadgesRowView,
    val goldValue: TextView,
    val loadingOverlay: View,
    val loadingProgress: ProgressBar,
) {
    companion object {
        /**
         * Static for Java callers.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGlobalRankBinding {
            // The root must be a FrameLayout. The null parent means it is returned unattached.
            val root = inflater.inflate(R.layout.activity_global_rank, null, false) as FrameLayout
            // userIdentity must be a UserBadgesRowView in the XML and loadingProgress a
            // ProgressBar, or their inferred casts fail. globalTabs and windowTabs share a type,
            // so swapping them here would compile and bind the two tab rows the wrong way round.
            return ActivityGlobalRankBinding(
                root,
                root.findViewById(R.id.headerBackground),
                root.findViewById(R.id.appbarGlobalRank),
                root.findViewById(R.id.btnBack),
                root.findViewById(R.id.globalTabs),
                root.findViewById(R.id.windowTabs),
                root.findViewById(R.id.globalWindowPager),
                root.findViewById(R.id.userRow),
                root.findViewById(R.id.rankValue),
                root.findViewById(R.id.avatarImage),
                root.findViewById(R.id.nickName),
                root.findViewById(R.id.userIdentity),
                root.findViewById(R.id.goldValue),
                root.findViewById(R.id.loadingOverlay),
                root.findViewById(R.id.loadingProgress),
            )
        }
    }
}
