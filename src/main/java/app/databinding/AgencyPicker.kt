package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * Views of res/layout/multi_room_invite_dialog.xml, the friend picker sheet SharePostDialogFragment
 * shows to share a post: its title, the search box, the friend list with its empty text, the
 * loading overlay's container and the select-all and confirm buttons.
 */
class AgencyPicker(
    val root: LinearLayout,
    val titleView: TextView,
    val searchInput: EditText,
    val recyclerView: RecyclerView,
    val emptyView: TextView,
    val loadingContainer: View,
    val selectAllButton: TextView,
    val confirmButton: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): AgencyPicker {
            val root = view as LinearLayout
            return AgencyPicker(
                root,
                root.findViewById(R.id.titleView),
                root.findViewById(R.id.searchInput),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.emptyView),
                root.findViewById(R.id.loadingContainer),
                root.findViewById(R.id.selectAllButton),
                root.findViewById(R.id.confirmButton),
            )
        }
    }
}
