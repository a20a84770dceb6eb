/*
 * Inflates the withdrawal detail sheet's layout and gathers its nine views by id into one holder,
 * so the sheet calls inflate once and then reads the views from the fields.
 */
package app.withdraw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/sheet_withdrawal_detail.xml (WithdrawalDetailSheet): the header, the status
 * chip, the amount and note, and the two containers the sheet fills (timeline and detail rows).
 */
class SheetWithdrawalDetailBinding(
    val root: View,
    val closeButton: ImageView,
    val title: TextView,
    val subtitle: TextView,
    val statusText: TextView,
    val amount: TextView,
    val note: TextView,
    val timelineContainer: LinearLayout,
    val detailsContainer: LinearLayout,
) {
    companion object {
        /**
         * Lets Java callers use inflate as a static method on the binding class.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SheetWithdrawalDetailBinding {
            // With a non-null parent and attachToParent true, LayoutInflater returns the parent
            // rather than the layout's own root, so root and every lookup below then cover the
            // parent.
            val root = inflater.inflate(R.layout.sheet_withdrawal_detail, parent, attachToParent)
            // Arguments follow the constructor's order, so each id must line up with its field.
            return SheetWithdrawalDetailBinding(
                root,
                root.findViewById(R.id.withdrawal_detail_close),
                root.findViewById(R.id.withdrawal_detail_title),
                root.findViewById(R.id.withdrawal_detail_subtitle),
                root.findViewById(R.id.withdrawal_detail_status),
                root.findViewById(R.id.withdrawal_detail_amount),
                root.findViewById(R.id.withdrawal_detail_note),
                root.findViewById(R.id.withdrawal_detail_timeline),
                root.findViewById(R.id.withdrawal_detail_rows),
            )
        }
    }
}
