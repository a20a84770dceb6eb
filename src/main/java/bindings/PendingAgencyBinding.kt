package bindings

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.binding.HeaderBinding
import com.solvifen.app.R

/** Views of res/layout/layout_host_center_pending.xml: MiroLixActivity's pending join request card. */
class PendingAgencyBinding(
    val root: LinearLayout,
    val agencyAvatar: HeaderBinding,
    val tvAgencyName: TextView,
    val tvAgentCode: TextView,
    /** The agency's settlement period. */
    val tvMode: TextView,
    /** The owner's row; a tap opens the owner's profile. */
    val ownerRow: LinearLayout,
    val ownerAvatar: HeaderBinding,
    val tvOwnerName: TextView,
    val tvRequestedAt: TextView,
    /** Time left before the request lapses. */
    val tvExpiresIn: TextView,
    val btnCancel: TextView,
    /** Shown in place of the cancel button's text while a cancel runs. */
    val cancelProgress: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PendingAgencyBinding = PendingAgencyBinding(
            view as LinearLayout,
            HeaderBinding.bind(view.findViewById(R.id.host_pending_agency_avatar)),
            view.findViewById(R.id.host_pending_agency_name),
            view.findViewById(R.id.host_pending_agent_code),
            view.findViewById(R.id.host_pending_mode),
            view.findViewById(R.id.host_pending_owner_row),
            HeaderBinding.bind(view.findViewById(R.id.host_pending_owner_avatar)),
            view.findViewById(R.id.host_pending_owner_name),
            view.findViewById(R.id.host_pending_requested_at),
            view.findViewById(R.id.host_pending_expires_in),
            view.findViewById(R.id.host_pending_cancel),
            view.findViewById(R.id.host_pending_cancel_progress),
        )
    }
}
