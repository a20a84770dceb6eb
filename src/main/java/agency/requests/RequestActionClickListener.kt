package agency.requests

import android.view.View
import app.agency.ActivityStyler
import app.agency.MessageType
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity

class RequestActionClickListener(
    private val activity: DordeMexRequestsActivity,
    private val row: DordeMexRequestRow,
    private val actionType: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Type 0 is approve; any other value falls through to reject.
        when (actionType) {
            0 -> {
                val title = activity.getString(
                    R.string.my_agency_requests_approve_title,
                    activity.textOrPlaceholder(row.name),
                )
                // The agency name comes with the screen's intent ("agency_name"). An empty one selects
                // the generic message instead of leaving a blank gap in the agency variant.
                val agencyName = activity.intent.getStringExtra("agency_name").orEmpty()
                val message =
                    if (agencyName.length == 0) {
                        activity.getString(R.string.my_agency_requests_approve_message)
                    } else {
                        activity.getString(R.string.my_agency_requests_approve_message_agency, agencyName)
                    }
                val confirmLabel = activity.getString(R.string.my_agency_approve)
                ActivityStyler.showInfoDialog(activity, MessageType.APPROVE, title, message, confirmLabel, false) {
                    activity.viewModel.approveRequest(row, true)
                }
            }
            else -> {
                val title = activity.getString(
                    R.string.my_agency_requests_reject_title,
                    activity.textOrPlaceholder(row.name),
                )
                val message = activity.getString(R.string.my_agency_requests_reject_message)
                val confirmLabel = activity.getString(R.string.my_agency_requests_reject_confirm)
                // Reject passes true (a filled confirm button) where approve passes false; the
                // confirmed action then rejects this row.
                ActivityStyler.showInfoDialog(activity, MessageType.REJECT, title, message, confirmLabel, true) {
                    activity.viewModel.approveRequest(row, false)
                }
            }
        }
    }
}
