package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_attendance_info.xml: one rule row (tinted icon and text) of InvitationHelpSheet. */
class ItemAttendanceInfoBinding(
    val root: View,
    val iconView: ImageView,
    val messageView: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ItemAttendanceInfoBinding =
            ItemAttendanceInfoBinding(view, view.findViewById(R.id.iconView), view.findViewById(R.id.messageView))
    }
}
