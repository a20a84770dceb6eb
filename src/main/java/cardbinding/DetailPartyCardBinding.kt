package cardbinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView

/**
 * Views of res/layout/detail_party_card.xml, one party (sender or receiver) of the FUD transaction
 * detail sheet: the tinted avatar, the role label, the name with the "you" tag, the handle and
 * the user-id badge.
 */
class DetailPartyCardBinding(
    val root: LinearLayout,
    val avatarContainer: FrameLayout,
    val partyAvatar: ImageView,
    val partyLabel: TextView,
    val partyName: TextView,
    val partyHandleNullType: TextView,
    val partyHandle: TextView,
    val idBadgeView: UserIdBadgeView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DetailPartyCardBinding =
            DetailPartyCardBinding(
                view as LinearLayout,
                view.findViewById(R.id.avatarContainer),
                view.findViewById(R.id.partyAvatar),
                view.findViewById(R.id.partyLabel),
                view.findViewById(R.id.partyName),
                view.findViewById(R.id.partyHandleNullType),
                view.findViewById(R.id.partyHandle),
                view.findViewById(R.id.idBadgeView),
            )
    }
}
