/*
 * Holds the views of one ranked agency row, found once by inflate, so the row can be filled for
 * each item without looking its views up again. getRoot exposes the row for code that works with
 * any ViewBinding.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.binding.ActivityAgencyRankBinding
import com.solvifen.app.R

/**
 * Views of res/layout/item_hc_rank_row.xml (AgencyRankAdapter's ranked agency row, fourth place
 * on): the divider above it, and in the content the rank, avatar, name with the viewer's tag and
 * level badge, the agent code and the score.
 */
class ItemHcRankRowBinding(
    private val rootView: LinearLayout,
    val divider: View,
    val content: LinearLayout,
    val rank: TextView,
    val avatar: ActivityAgencyRankBinding.Avatar,
    val name: TextView,
    val mineTag: TextView,
    val level: TextView,
    val agentCode: TextView,
    val score: TextView,
) : ViewBinding {
    /**
     * Returns the private rootView, typed as LinearLayout.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemHcRankRowBinding {
            val root = inflater.inflate(R.layout.item_hc_rank_row, parent, false) as LinearLayout
            // With a null parent nothing is added, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // The avatar is not a binding of its own: it is an ActivityAgencyRankBinding.Avatar
            // built from the avatar, image and initials views, each searched in the whole row. A
            // missing id throws at the non-null constructor check.
            return ItemHcRankRowBinding(
                root,
                root.findViewById(R.id.divider),
                root.findViewById(R.id.content),
                root.findViewById(R.id.rank),
                ActivityAgencyRankBinding.Avatar(
                    root.findViewById(R.id.avatar),
                    root.findViewById(R.id.image),
                    root.findViewById(R.id.initials),
                ),
                root.findViewById(R.id.name),
                root.findViewById(R.id.mineTag),
                root.findViewById(R.id.level),
                root.findViewById(R.id.agentCode),
                root.findViewById(R.id.score),
            )
        }
    }
}
