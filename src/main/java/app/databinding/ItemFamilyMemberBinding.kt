/*
 * Wraps a join-request row's views. inflate builds the row from its layout, adds it to the parent
 * only if asked, and looks up each child by id once, so callers reuse the fields instead of
 * searching again.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView

/** Views of res/layout/item_family_member.xml, a join-request row. */
class ItemFamilyMemberBinding(
    val root: LinearLayout,
    val avatarImage: ImageView,
    val nameText: TextView,
    val badgesRow: UserBadgesRowView,
    val primaryButton: Button,
    val secondaryButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemFamilyMemberBinding {
            // The parent is passed only so the root's layout params resolve against it. Attaching
            // stays false here and is done by the next line, which adds nothing when parent is
            // null.
            val root = inflater.inflate(R.layout.item_family_member, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ItemFamilyMemberBinding(
                root,
                root.findViewById(R.id.avatarImage),
                root.findViewById(R.id.nameText),
                root.findViewById(R.id.badgesRow),
                root.findViewById(R.id.primaryButton),
                root.findViewById(R.id.secondaryButton),
            )
        }
    }
}
