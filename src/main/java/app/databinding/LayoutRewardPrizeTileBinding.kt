/*
 * Holds the views of one reward card, found once when inflate builds the card. A list can then
 * fill the title, badges, counts, expiry and buttons without repeated lookups. Inflating and
 * attaching are two separate steps inside inflate.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView

/** Views of res/layout/layout_reward_prize_tile.xml, a reward card of the rewards list. */
class LayoutRewardPrizeTileBinding(
    val root: ConstraintLayout,
    val previewFrame: View,
    val preview: PrizePreviewView,
    val title: TextView,
    val newBadge: TextView,
    val memberCount: TextView,
    val grantedBy: TextView,
    val expiry: TextView,
    val count: TextView,
    val actionRow: View,
    val actionButton: TextView,
    val diamondsButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutRewardPrizeTileBinding {
            // Inflating against the parent without attaching lets its layout params apply. The
            // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.layout_reward_prize_tile, parent, false) as ConstraintLayout
            // With attachToParent true and a null parent, the card is still returned, just
            // unattached.
            if (attachToParent) parent?.addView(root)
            // Each lookup's type comes from the matching constructor parameter. A missing id
            // yields null, which the non-null parameters reject with an exception when the binding
            // is built.
            return LayoutRewardPrizeTileBinding(
                root,
                root.findViewById(R.id.previewFrame),
                root.findViewById(R.id.preview),
                root.findViewById(R.id.title),
                root.findViewById(R.id.newBadge),
                root.findViewById(R.id.memberCount),
                root.findViewById(R.id.grantedBy),
                root.findViewById(R.id.expiry),
                root.findViewById(R.id.count),
                root.findViewById(R.id.actionRow),
                root.findViewById(R.id.actionButton),
                root.findViewById(R.id.diamondsButton),
            )
        }
    }
}
