package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_invite_group.xml: a day group of the invites list, its title and its rows. */
class ItemInviteGroupBinding(
    val root: LinearLayout,
    val groupTitle: TextView,
    val inviteList: LinearLayout,
) {
    companion object {
        /** Inflates a group into [parent], added to it when [attachToParent]. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemInviteGroupBinding {
            val root = inflater.inflate(R.layout.item_invite_group, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ItemInviteGroupBinding(
                root,
                root.findViewById(R.id.invite_group_title),
                root.findViewById(R.id.invite_group_list),
            )
        }
    }
}
