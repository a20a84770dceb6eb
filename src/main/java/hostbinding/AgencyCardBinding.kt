package hostbinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.HeaderBinding
import com.solvifen.app.R

/** Views of res/layout/layout_host_center_agency.xml: MiroLixActivity's card of the agency the host has joined. */
class AgencyCardBinding(
    val root: LinearLayout,
    /** The agency's header row; a tap opens the agency sheet. */
    val agencyRow: LinearLayout,
    val agencyAvatar: HeaderBinding,
    val tvAgencyName: TextView,
    val tvAgentCode: TextView,
    /** The agency's settlement period. */
    val tvMode: TextView,
    /** The owner's row; a tap opens the owner's profile. */
    val ownerRow: LinearLayout,
    val ownerAvatar: HeaderBinding,
    val tvOwnerName: TextView,
    /** This period's tickets and hours; hidden without progress. */
    val tvProgress: TextView,
    /** Active days of the period and the days left in it. */
    val tvPeriod: TextView,
    val btnEarnings: TextView,
    val btnArchive: TextView,
    val btnTransfer: TextView,
    val btnRank: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): AgencyCardBinding = AgencyCardBinding(
            view as LinearLayout,
            view.findViewById(R.id.host_agency_row),
            HeaderBinding.bind(view.findViewById(R.id.host_agency_avatar)),
            view.findViewById(R.id.host_agency_name),
            view.findViewById(R.id.host_agency_code),
            view.findViewById(R.id.host_agency_mode),
            view.findViewById(R.id.host_agency_owner_row),
            HeaderBinding.bind(view.findViewById(R.id.host_agency_owner_avatar)),
            view.findViewById(R.id.host_agency_owner_name),
            view.findViewById(R.id.host_agency_progress),
            view.findViewById(R.id.host_agency_period),
            view.findViewById(R.id.host_agency_earnings),
            view.findViewById(R.id.host_agency_archive),
            view.findViewById(R.id.host_agency_transfer),
            view.findViewById(R.id.host_agency_rank),
        )
    }
}
