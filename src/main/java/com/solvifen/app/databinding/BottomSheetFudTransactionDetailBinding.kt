/*
 * Holds the views of the FUD transaction detail sheet, found once when its layout is inflated.
 * inflate is the only way to build it. It inflates the layout, adds the root to the parent only if
 * asked, and looks up each child by id. It also binds the two party cards through
 * DetailPartyCardBinding, so callers fill the views afterwards without any further lookups.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import cardbinding.DetailPartyCardBinding
import com.solvifen.app.R

/**
 * Views of res/layout/bottom_sheet_fud_transaction_detail.xml (FUDTransactionDetailBottomSheetDialogFragment):
 * the title with its close button, the kind chip, the signed amount, the two party cards and the
 * container of the detail rows.
 */
class BottomSheetFudTransactionDetailBinding(
    val root: NestedScrollView,
    val titleText: TextView,
    val closeButton: ImageView,
    val statusChip: TextView,
    val amountText: TextView,
    val cardPartySections: LinearLayout,
    val includePartyFirst: DetailPartyCardBinding,
    val includePartySecond: DetailPartyCardBinding,
    val containerDetailRows: LinearLayout,
) {
    companion object {
        /**
         * Static, so Java callers can write BottomSheetFudTransactionDetailBinding.inflate without
         * going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BottomSheetFudTransactionDetailBinding {
            // Inflating against parent with attach false still builds layout params from parent
            // without adding the view; the cast throws ClassCastException if the layout's root is
            // not a NestedScrollView.
            val root = inflater.inflate(R.layout.bottom_sheet_fud_transaction_detail, parent, false) as NestedScrollView
            // With a null parent nothing is added, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // A lookup that returns null fails Kotlin's non-null parameter check here, so a
            // missing id shows up at inflate time.
            return BottomSheetFudTransactionDetailBinding(
                root,
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.closeButton),
                root.findViewById(R.id.statusChip),
                root.findViewById(R.id.amountText),
                root.findViewById(R.id.cardPartySections),
                DetailPartyCardBinding.bind(root.findViewById(R.id.includePartyFirst)),
                DetailPartyCardBinding.bind(root.findViewById(R.id.includePartySecond)),
                root.findViewById(R.id.containerDetailRows),
            )
        }
    }
}
