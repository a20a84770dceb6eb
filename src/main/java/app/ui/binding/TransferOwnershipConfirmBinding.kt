package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView

/**
 * Views of res/layout/dialog_transfer_ownership_confirm.xml (the family transfer confirm sheet,
 * TransferOwnershipFragment), under the names the sheet reads: [title] its close button, [icon],
 * [overlay] and [action] the candidate's avatar, name and id badge, [container] the confirm box,
 * [subtitle] the transfer button, [content] the progress shown while the transfer runs and
 * [footer] the error text.
 */
class TransferOwnershipConfirmBinding(
    val root: LinearLayout,
    val title: ImageView,
    val icon: ImageView,
    val overlay: TextView,
    val action: UserIdBadgeView,
    val container: CheckBox,
    val footer: TextView,
    val subtitle: TextView,
    val content: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TransferOwnershipConfirmBinding {
            val view = inflater.inflate(R.layout.dialog_transfer_ownership_confirm, parent, false)
            if (attachToParent) parent?.addView(view)
            return TransferOwnershipConfirmBinding(
                view as LinearLayout,
                view.findViewById(R.id.transfer_close),
                view.findViewById(R.id.transfer_avatar),
                view.findViewById(R.id.transfer_name),
                view.findViewById(R.id.transfer_id_badge),
                view.findViewById(R.id.transfer_confirm_check),
                view.findViewById(R.id.transfer_error),
                view.findViewById(R.id.transfer_button),
                view.findViewById(R.id.transfer_progress),
            )
        }
    }
}
