/*
 * Holds the views of one archive member row, looked up from the inflated row by id, with the
 * avatar wrapped in its own HeaderBinding.
 */
package app.ui.rows

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.HeaderBinding
import com.solvifen.app.R

/** Views of res/layout/item_dordemex_archive_member.xml (one member row of the archive detail screen). */
class MemberRowBinding(
    val container: LinearLayout,
    val divider: View,
    val avatar: HeaderBinding,
    val name: TextView,
    val broker: TextView,
    val title: TextView,
    val hours: TextView,
    val primaryStat: TextView,
    val secondaryStat: TextView,
) {
    companion object {
        /**
         * The row must be the LinearLayout root or the cast throws; every other view is found by
         * id beneath it, the avatar through HeaderBinding.bind.
         */
        @JvmStatic
        fun bind(row: View): MemberRowBinding = MemberRowBinding(
            row as LinearLayout,
            row.findViewById(R.id.archive_member_divider),
            HeaderBinding.bind(row.findViewById(R.id.archive_member_avatar)),
            row.findViewById(R.id.archive_member_name),
            row.findViewById(R.id.archive_member_broker),
            row.findViewById(R.id.archive_member_title),
            row.findViewById(R.id.archive_member_hours),
            row.findViewById(R.id.archive_member_primary),
            row.findViewById(R.id.archive_member_secondary),
        )
    }
}
