/*
 * Holds the views of the agency rank list's header, found once by inflate. Besides plain lookups,
 * it builds three ItemHcRankPodiumSlotBinding instances, one per podium place, and three
 * DualViewBinding instances for the skeleton podium. Each of these is built from the view with the
 * matching id inside the header. Callers then reach every tab, label, indicator and podium place
 * through these properties without further lookups.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.binding.DualViewBinding
import com.solvifen.app.R

/**
 * Views of res/layout/item_hc_rank_header.xml (AgencyRankAdapter's header row): the system tabs
 * (monthly, weekly) with their sliding indicator, the period tabs (current, previous), the dates,
 * and the top-three podium with its skeleton.
 */
class ItemHcRankHeaderBinding(
    private val rootView: LinearLayout,
    val topSpace: View,
    val tabContainer: LinearLayout,
    val monthlyTab: TextView,
    val weeklyTab: TextView,
    val tabIndicator: View,
    val currentTab: LinearLayout,
    val currentLabel: TextView,
    val currentIndicator: View,
    val previousTab: LinearLayout,
    val previousLabel: TextView,
    val previousIndicator: View,
    val dateLayout: LinearLayout,
    val dateRangeText: TextView,
    val endsIcon: ImageView,
    val endsText: TextView,
    val podium: LinearLayout,
    val firstPlace: ItemHcRankPodiumSlotBinding,
    val secondPlace: ItemHcRankPodiumSlotBinding,
    val thirdPlace: ItemHcRankPodiumSlotBinding,
    val skeletonPodium: LinearLayout,
    val skeletonFirst: DualViewBinding,
    val skeletonSecond: DualViewBinding,
    val skeletonThird: DualViewBinding,
) : ViewBinding {
    /**
     * Returns the private rootView, typed as LinearLayout, as this header's ViewBinding root.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemHcRankHeaderBinding {
            // Inflated without attaching, so layout params come from parent; the cast throws if
            // the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.item_hc_rank_header, parent, false) as LinearLayout
            // With a null parent nothing is added, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // Arguments go in constructor order, and a lookup that returns null fails the non-null
            // parameter check here. Each podium slot's bind casts its view to LinearLayout and
            // builds the avatar from the avatar, image and initials views found within that slot
            // only, so the three places never pick up one another's views.
            return ItemHcRankHeaderBinding(
                root,
                root.findViewById(R.id.topSpace),
                root.findViewById(R.id.tabContainer),
                root.findViewById(R.id.monthlyTab),
                root.findViewById(R.id.weeklyTab),
                root.findViewById(R.id.tabIndicator),
                root.findViewById(R.id.currentTab),
                root.findViewById(R.id.currentLabel),
                root.findViewById(R.id.currentIndicator),
                root.findViewById(R.id.previousTab),
                root.findViewById(R.id.previousLabel),
                root.findViewById(R.id.previousIndicator),
                root.findViewById(R.id.dateLayout),
                root.findViewById(R.id.dateRangeText),
                root.findViewById(R.id.endsIcon),
                root.findViewById(R.id.endsText),
                root.findViewById(R.id.podium),
                ItemHcRankPodiumSlotBinding.bind(root.findViewById(R.id.firstPlace)),
                ItemHcRankPodiumSlotBinding.bind(root.findViewById(R.id.secondPlace)),
                ItemHcRankPodiumSlotBinding.bind(root.findViewById(R.id.thirdPlace)),
                root.findViewById(R.id.skeletonPodium),
                DualViewBinding.bindPrimary(root.findViewById(R.id.skeletonFirst)),
                DualViewBinding.bindPrimary(root.findViewById(R.id.skeletonSecond)),
                DualViewBinding.bindPrimary(root.findViewById(R.id.skeletonThird)),
            )
        }
    }
}
