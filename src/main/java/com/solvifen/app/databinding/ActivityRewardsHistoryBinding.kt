package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.R

/**
 * Views of res/layout/activity_rewards_history.xml (RewardsHistoryActivity): the back button, the
 * header that takes the window insets, the three filter tabs (earned, used, sent: each a card, an
 * indicator and a label) and the pager of history lists.
 */
class ActivityRewardsHistoryBinding(
    val root: LinearLayout,
    val iconView: ImageView,
    val sectionOne: View,
    val sectionTwo: View,
    val titleText: View,
    val sectionThree: TextView,
    val slotOne: View,
    val slotThree: View,
    val slotTwo: TextView,
    val sectionFour: View,
    val actionView: View,
    val chipsLayout: TextView,
    val pagerView: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRewardsHistoryBinding {
            val root = inflater.inflate(R.layout.activity_rewards_history, null, false) as LinearLayout
            return ActivityRewardsHistoryBinding(
                root,
                root.findViewById(R.id.iconView),
                root.findViewById(R.id.sectionOne),
                root.findViewById(R.id.sectionTwo),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.sectionThree),
                root.findViewById(R.id.slotOne),
                root.findViewById(R.id.slotThree),
                root.findViewById(R.id.slotTwo),
                root.findViewById(R.id.sectionFour),
                root.findViewById(R.id.actionView),
                root.findViewById(R.id.chipsLayout),
                root.findViewById(R.id.pagerView),
            )
        }
    }
}
