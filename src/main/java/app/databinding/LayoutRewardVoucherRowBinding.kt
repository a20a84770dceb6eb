/*
 * Holds a voucher row's views, looked up by id once inside inflate. The rewards management list
 * can then set the title, duration, status, deadline, reason and action without searching the view
 * tree again.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView

/** Views of res/layout/layout_reward_voucher_row.xml, a voucher of the rewards management list. */
class LayoutRewardVoucherRowBinding(
    val root: ConstraintLayout,
    val previewFrame: View,
    val preview: PrizePreviewView,
    val titleText: TextView,
    val newBadge: TextView,
    val durationText: TextView,
    val statusText: TextView,
    val deadlineText: TextView,
    val reasonText: TextView,
    val actionButton: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutRewardVoucherRowBinding {
            // Passing the parent with attachToParent false resolves layout params without adding
            // the view. Adding is left to the next line, so a null parent leaves the row detached.
            val root = inflater.inflate(R.layout.layout_reward_voucher_row, parent, false) as ConstraintLayout
            if (attachToParent) parent?.addView(root)
            // Every child must exist under these ids with the declared view types. A wrong type
            // fails the cast and a missing one fails the non-null parameter check, both when the
            // binding is built.
            return LayoutRewardVoucherRowBinding(
                root,
                root.findViewById(R.id.previewFrame),
                root.findViewById(R.id.preview),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.newBadge),
                root.findViewById(R.id.durationText),
                root.findViewById(R.id.statusText),
                root.findViewById(R.id.deadlineText),
                root.findViewById(R.id.reasonText),
                root.findViewById(R.id.actionButton),
            )
        }
    }
}
