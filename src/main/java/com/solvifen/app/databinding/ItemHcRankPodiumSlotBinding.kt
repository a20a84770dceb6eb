package com.solvifen.app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ActivityAgencyRankBinding
import com.solvifen.app.R

/**
 * Views of res/layout/item_hc_rank_podium_slot.xml, one of the three podium places in
 * [ItemHcRankHeaderBinding]: the crown (first place only), the trophy frame around the avatar,
 * the rank badge, name, score, level badge and the pedestal.
 */
class ItemHcRankPodiumSlotBinding(
    val container: LinearLayout,
    val crown: ImageView,
    val avatarFrame: FrameLayout,
    val avatar: ActivityAgencyRankBinding.Avatar,
    val rankBadge: TextView,
    val name: TextView,
    val score: TextView,
    val level: TextView,
    val pedestal: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ItemHcRankPodiumSlotBinding =
            ItemHcRankPodiumSlotBinding(
                view as LinearLayout,
                view.findViewById(R.id.crown),
                view.findViewById(R.id.avatarFrame),
                ActivityAgencyRankBinding.Avatar(
                    view.findViewById(R.id.avatar),
                    view.findViewById(R.id.image),
                    view.findViewById(R.id.initials),
                ),
                view.findViewById(R.id.rankBadge),
                view.findViewById(R.id.name),
                view.findViewById(R.id.score),
                view.findViewById(R.id.level),
                view.findViewById(R.id.pedestal),
            )
    }
}
