/*
 * Names the views of the family ranking's podium row. It keeps one set of six views for each of
 * three slots, told apart by the suffix 1, 2 or 3. There is only inflate, no separate bind, so the
 * row is always built from its own layout. The root is kept as contentLayout.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.solvifen.app.R
import com.solvifen.app.feature.user.AvatarFrameView

/**
 * Views of res/layout/item_family_podium.xml, the family ranking's podium row, under the names
 * PodiumAdapter binds: per slot its card, the level chip's card, the logo in its frame, the name,
 * the level text and the score.
 */
class ItemFamilyPodiumBinding(
    val contentLayout: ConstraintLayout,
    val rankCard1: MaterialCardView,
    val rankCard2: MaterialCardView,
    val rankCard3: MaterialCardView,
    val avatarCard1: MaterialCardView,
    val avatarCard2: MaterialCardView,
    val avatarCard3: MaterialCardView,
    val avatar1: AvatarFrameView,
    val avatar2: AvatarFrameView,
    val avatar3: AvatarFrameView,
    val nameText1: TextView,
    val nameText2: TextView,
    val nameText3: TextView,
    val valueText1: TextView,
    val valueText2: TextView,
    val valueText3: TextView,
    val labelText1: TextView,
    val labelText2: TextView,
    val labelText3: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemFamilyPodiumBinding {
            // The row is inflated detached and added to parent only when attachToParent is true
            // and parent is not null. A null parent gives the root no layout parameters.
            val root = inflater.inflate(R.layout.item_family_podium, parent, false) as ConstraintLayout
            if (attachToParent) parent?.addView(root)
            // Arguments run one kind at a time, slots 1 to 3 in each, in the constructor's order.
            // Swapping two ids within a line would silently move that view to another slot.
            return ItemFamilyPodiumBinding(
                root,
                root.findViewById(R.id.rankCard1), root.findViewById(R.id.rankCard2), root.findViewById(R.id.rankCard3),
                root.findViewById(R.id.avatarCard1), root.findViewById(R.id.avatarCard2), root.findViewById(R.id.avatarCard3),
                root.findViewById(R.id.avatar1), root.findViewById(R.id.avatar2), root.findViewById(R.id.avatar3),
                root.findViewById(R.id.nameText1), root.findViewById(R.id.nameText2), root.findViewById(R.id.nameText3),
                root.findViewById(R.id.valueText1), root.findViewById(R.id.valueText2), root.findViewById(R.id.valueText3),
                root.findViewById(R.id.labelText1), root.findViewById(R.id.labelText2), root.findViewById(R.id.labelText3),
            )
        }
    }
}
