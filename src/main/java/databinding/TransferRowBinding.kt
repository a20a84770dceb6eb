package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_transfer_range_row.xml: one range row of MiroLixTransferActivity. */
class TransferRowBinding(
    val root: LinearLayout,
    /** The line above every row but the first. */
    val separator: View,
    /** The tappable row. */
    val container: LinearLayout,
    /** The range's title. */
    val valueView: TextView,
    /** The arrow, turned toward the selected row. */
    val arrowView: ImageView,
    /** The range's description, shown for the selected row only. */
    val labelView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TransferRowBinding {
            val root = inflater.inflate(R.layout.item_transfer_range_row, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return TransferRowBinding(
                root,
                root.findViewById(R.id.transfer_row_separator),
                root.findViewById(R.id.transfer_row_container),
                root.findViewById(R.id.transfer_row_value),
                root.findViewById(R.id.transfer_row_arrow),
                root.findViewById(R.id.transfer_row_label),
            )
        }
    }
}
