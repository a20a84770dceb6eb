/*
 * Wraps one reward history row: it inflates the reward_item layout and finds each of its five
 * child views by id once, so callers reach them as fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView

/** Views of res/layout/reward_item.xml, a row of the rewards history. */
class RewardItemBinding(
    val root: ConstraintLayout,
    val preview: PrizePreviewView,
    val name: TextView,
    val message: TextView,
    val date: TextView,
    val badge: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RewardItemBinding {
            // Inflating with attach set to false returns the row's own root rather than the
            // parent, so the cast to ConstraintLayout holds.
            val root = inflater.inflate(R.layout.reward_item, parent, false) as ConstraintLayout
            // With a null parent, a true attachToParent attaches nothing.
            if (attachToParent) parent?.addView(root)
            return RewardItemBinding(
                root,
                root.findViewById(R.id.preview),
                root.findViewById(R.id.name),
                root.findViewById(R.id.message),
                root.findViewById(R.id.date),
                root.findViewById(R.id.badge),
            )
        }
    }
}
