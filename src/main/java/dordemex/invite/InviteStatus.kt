package dordemex.invite

import android.content.res.ColorStateList
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.DordeMexInviteStatus

/** How an invite's status reads and looks in the invites list: its label and chip colours. */
enum class InviteStatus(val labelResId: Int, val textColorRes: Int, val backgroundColorRes: Int) {
    PENDING(R.string.my_agency_invite_status_pending, R.color.ui_amber, R.color.color_amber_8),
    ACCEPTED(R.string.my_agency_invite_status_accepted, R.color.green_text, R.color.green_bg),
    REJECTED(R.string.my_agency_invite_status_rejected, R.color.red_text, R.color.invite_status_red_bg),
    EXPIRED(R.string.my_agency_invite_status_expired, R.color.text_secondary, R.color.invite_status_gray_bg),
    CANCELLED(R.string.my_agency_invite_status_cancelled, R.color.text_secondary, R.color.invite_status_gray_bg),
    ;

    /** Shows this status on a chip: its label, text colour and background tint. */
    fun applyTo(view: TextView) {
        val context = view.context
        view.setText(labelResId)
        view.setTextColor(context.getColor(textColorRes))
        view.backgroundTintList = ColorStateList.valueOf(context.getColor(backgroundColorRes))
    }

    companion object {
        /** The status of a wire status; an unknown one (null) reads as pending. */
        fun from(status: DordeMexInviteStatus?): InviteStatus = when (status) {
            DordeMexInviteStatus.ACCEPTED -> ACCEPTED
            DordeMexInviteStatus.REJECTED -> REJECTED
            DordeMexInviteStatus.EXPIRED -> EXPIRED
            DordeMexInviteStatus.CANCELLED -> CANCELLED
            DordeMexInviteStatus.PENDING, null -> PENDING
        }
    }
}
