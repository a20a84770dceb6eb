package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/item_invite_row.xml: one invite of the invites list, with the divider above it, the
 * invitee's avatar and name, the time line, the broker tag (owners only) and the status badge.
 */
class ItemInviteRowBinding(
    val root: LinearLayout,
    val divider: View,
    val avatar: HeaderBinding,
    val nickname: TextView,
    val time: TextView,
    val brokerTag: TextView,
    val status: TextView,
) {
    companion object {
        /** Inflates a row into [parent], added to it when [attachToParent]. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemInviteRowBinding {
            val root = inflater.inflate(R.layout.item_invite_row, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ItemInviteRowBinding(
                root,
                root.findViewById(R.id.invite_row_divider),
                HeaderBinding.bind(root.findViewById(R.id.invite_row_avatar)),
                root.findViewById(R.id.invite_row_nickname),
                root.findViewById(R.id.invite_row_time),
                root.findViewById(R.id.invite_row_broker_tag),
                root.findViewById(R.id.invite_row_status),
            )
        }
    }
}
