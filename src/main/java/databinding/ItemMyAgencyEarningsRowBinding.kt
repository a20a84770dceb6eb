package databinding

import android.view.View
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_my_agency_earnings_row.xml (one row of the agency earnings card). */
class ItemMyAgencyEarningsRowBinding(
    val root: View,
    /** The divider block under the row; hidden on the last row. */
    val earningsColorBlockView: View,
    /** The colour dot before the label. */
    val earningsRowColorView: View,
    val earningsLabelText: TextView,
    val earningsNoteText: TextView,
    val earningsValueText: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(row: View): ItemMyAgencyEarningsRowBinding = ItemMyAgencyEarningsRowBinding(
            row,
            row.findViewById(R.id.earnings_color_block),
            row.findViewById(R.id.earnings_row_color),
            row.findViewById(R.id.earnings_label),
            row.findViewById(R.id.earnings_note),
            row.findViewById(R.id.earnings_value),
        )
    }
}
