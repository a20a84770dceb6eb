package app.ui.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_my_agency_request.xml (one join request row, RequestsLoadCoroutine). */
class ItemDordeMexRequestBinding(
    val root: LinearLayout,
    /** The divider above every row but the first. */
    val extraSlot: View,
    /** The avatar. */
    val panel: HeaderBinding,
    /** The name. */
    val footer: TextView,
    /** The display id. */
    val listView: TextView,
    /** How long ago the request came. */
    val primaryText: TextView,
    /** The hours left before it expires. */
    val frameRoot: TextView,
    /** The approve and reject buttons. */
    val progressArea: View,
    /** The badge of a closed request. */
    val header: AvatarBinding,
    /** Approve. */
    val secondaryText: TextView,
    /** Reject. */
    val actionPanel: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ItemDordeMexRequestBinding = ItemDordeMexRequestBinding(
            view as LinearLayout,
            view.findViewById(R.id.request_divider),
            HeaderBinding.bind(view.findViewById(R.id.request_avatar)),
            view.findViewById(R.id.request_name),
            view.findViewById(R.id.request_display_id),
            view.findViewById(R.id.request_created),
            view.findViewById(R.id.request_expires),
            view.findViewById(R.id.request_actions),
            AvatarBinding.bind(view.findViewById(R.id.request_closed)),
            view.findViewById(R.id.request_approve),
            view.findViewById(R.id.request_reject),
        )
    }
}
