/*
 * Wraps the inflated view of the recharge agency ledger detail sheet. bind looks up the title, the
 * close text, the kind's icon and label, the amount and the detail row container. It binds the
 * from and to party cards through DetailPartyCardBinding, each searched within its own card view.
 */
package com.solvifen.app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import cardbinding.DetailPartyCardBinding
import com.solvifen.app.R

/**
 * Views of res/layout/recharge_agency_sheet_ledger_detail.xml (RechargeAgencyTransactionDetailBottomSheet):
 * the title with its close button, the kind's icon and label, the signed amount, the two party
 * cards and the container of the detail rows.
 */
class RechargeAgencySheetLedgerDetailBinding(
    val root: NestedScrollView,
    val titleText: TextView,
    val closeBtn: TextView,
    val iconContainer: FrameLayout,
    val typeIcon: ImageView,
    val typeText: TextView,
    val amountText: TextView,
    val fromBox: DetailPartyCardBinding,
    val toBox: DetailPartyCardBinding,
    val detailContainer: LinearLayout,
) {
    companion object {
        /**
         * view must be the NestedScrollView root, or the cast throws; a missing id fails the
         * non-null constructor check.
         */
        @JvmStatic
        fun bind(view: View): RechargeAgencySheetLedgerDetailBinding = RechargeAgencySheetLedgerDetailBinding(
            view as NestedScrollView,
            view.findViewById(R.id.titleText),
            view.findViewById(R.id.closeBtn),
            view.findViewById(R.id.iconContainer),
            view.findViewById(R.id.typeIcon),
            view.findViewById(R.id.typeText),
            view.findViewById(R.id.amountText),
            DetailPartyCardBinding.bind(view.findViewById(R.id.fromBox)),
            DetailPartyCardBinding.bind(view.findViewById(R.id.toBox)),
            view.findViewById(R.id.detailContainer),
        )
    }
}
