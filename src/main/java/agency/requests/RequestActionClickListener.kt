package agency.requests

import android.view.View
import app.agency.ActivityStyler
import app.agency.DialogKind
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
                // An empty agency name selects the generic message instead of leaving a blank gap
                // in the agency variant.
                val message =
                    if (activity.agencyName.length == 0) {
                        activity.getString(R.string.my_agency_requests_approve_message)
                    } else {
                        activity.getString(R.string.my_agency_requests_approve_message_agency, activity.agencyName)
                    }
                val confirmLabel = activity.getString(R.string.my_agency_approve)
                ActivityStyler.showConfirm(activity, DialogKind.APPROVE, title, message, confirmLabel, false) {
                    activity.approve(row)
                }
            }
            else -> {
                val title = activity.getString(
                    R.string.my_agency_requests_reject_title,
                    activity.textOrPlaceholder(row.name),
                )
                val message = activity.getString(R.string.my_agency_requests_reject_message)
                val confirmLabel = activity.getString(R.string.my_agency_requests_reject_confirm)
                // Reject passes true to showConfirm where approve passes false; the confirmed
                // action then calls dismiss for this row.
                ActivityStyler.showConfirm(activity, DialogKind.REJECT, title, message, confirmLabel, true) {
                    activity.dismiss(row)
                }
            }
        }
    }
}
