/*
 * Inflates the archive details dialog with no parent and looks up each of its views by id on that
 * root. The avatar part is wrapped through HeaderBinding.bind. The constructor only stores the
 * views it is given, in the order inflate passes them.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/dialog_agency_archive_details.xml (a member's archived reward on the archive detail screen). */
class AgencyArchiveDetailsDialogBinding(
    val root: LinearLayout,
    val periodTitle: TextView,
    val avatar: HeaderBinding,
    val nickname: TextView,
    val userId: TextView,
    val brokerName: TextView,
    val achievedTitle: TextView,
    val rewardRows: LinearLayout,
    val shareRows: LinearLayout,
    val closeButton: View,
) {
    /**
     * The companion holds the only factory.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AgencyArchiveDetailsDialogBinding {
            // With no parent, the root's own layout params are not applied until a parent adopts
            // it. The cast throws ClassCastException if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_agency_archive_details, null, false) as LinearLayout
            // Arguments follow the constructor's order. A view whose type does not match its
            // parameter fails with ClassCastException.
            return AgencyArchiveDetailsDialogBinding(
                root,
                root.findViewById(R.id.archive_details_period),
                HeaderBinding.bind(root.findViewById(R.id.archive_details_avatar)),
                root.findViewById(R.id.archive_details_nickname),
                root.findViewById(R.id.archive_details_user_id),
                root.findViewById(R.id.archive_details_broker),
                root.findViewById(R.id.archive_details_achieved),
                root.findViewById(R.id.archive_details_reward_rows),
                root.findViewById(R.id.archive_details_share_rows),
                root.findViewById(R.id.archive_details_close),
            )
        }
    }
}
