/*
 * Holds the views of one day in the daily tasks' check-in week. inflate builds the slot and maps
 * the reward_slot_* ids onto the properties in constructor order. getRoot satisfies ViewBinding,
 * so the slot can be passed wherever a binding is expected.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R
import com.solvifen.app.feature.dailytasks.ui.RewardArtView

/**
 * Views of res/layout/item_daily_reward_slot.xml, one day of the daily tasks' check-in week: its
 * background, day name, reward art and text, and the claimed and today marks.
 */
class ItemDailyRewardSlotBinding(
    private val rootView: FrameLayout,
    val dayBackground: View,
    val dayName: TextView,
    val rewardIcon: RewardArtView,
    val rewardText: TextView,
    val claimedMark: View,
    val todayMark: View,
) : ViewBinding {
    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers get the concrete root
     * without a cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemDailyRewardSlotBinding {
            val root = inflater.inflate(R.layout.item_daily_reward_slot, parent, false) as FrameLayout
            // The root is added only when asked and when parent is not null; otherwise the caller
            // adds the returned root itself.
            if (attachToParent) parent?.addView(root)
            // Property names differ from the ids (reward_slot_art becomes rewardIcon,
            // reward_slot_today becomes todayMark), so match them by position when changing either
            // side.
            return ItemDailyRewardSlotBinding(
                root,
                root.findViewById(R.id.reward_slot_background),
                root.findViewById(R.id.reward_slot_day),
                root.findViewById(R.id.reward_slot_art),
                root.findViewById(R.id.reward_slot_text),
                root.findViewById(R.id.reward_slot_claimed),
                root.findViewById(R.id.reward_slot_today),
            )
        }
    }
}
