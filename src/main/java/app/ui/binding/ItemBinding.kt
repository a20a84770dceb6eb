/*
 * Names the views of one transfer target row in the user and agency lists. inflate builds the row
 * detached and may add it to a parent, then hands it to bind. bind casts the root and finds the
 * avatar, title, subtitle and id badge inside it.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView

/**
 * Views of res/layout/item_transfer_target.xml: one row of the FUD transfer sheet's user and
 * agency lists (ChatFragment), bound by LantaRenItemBinder kinds 14 (a user) and 15 (an agency).
 */
class ItemBinding(
    val root: LinearLayout,
    val avatarView: ImageView,
    val titleView: TextView,
    val subtitleView: TextView,
    val userIdBadge: UserIdBadgeView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBinding {
            val view = inflater.inflate(R.layout.item_transfer_target, parent, false)
            // With a null parent, the row is left unattached even when attachToParent is true;
            // there is no exception here.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ItemBinding {
            // The row's root must be a LinearLayout; any other view fails this cast with
            // ClassCastException.
            val root = view as LinearLayout
            return ItemBinding(
                root,
                root.findViewById(R.id.transfer_target_avatar),
                root.findViewById(R.id.transfer_target_title),
                root.findViewById(R.id.transfer_target_subtitle),
                root.findViewById(R.id.transfer_target_id_badge),
            )
        }
    }
}
