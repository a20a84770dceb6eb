/*
 * Holds the sell sheet's own views, found once by inflate, plus the three step bindings nested
 * inside it. The step bindings are built from the views with ids stepUser, stepAmount and
 * stepResult, so each step's children are looked up only inside that step. The ViewFlipper, held
 * as secondaryText, shows one child at a time.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.solvifen.app.R

/**
 * Views of res/layout/recharge_agency_sell_sheet.xml, the recharge agency's sell sheet
 * (RechargeAgencyFragment): close and back, the title, three step indicators and the flipper
 * holding the user, amount and result steps.
 */
class RechargeAgencySellSheetBinding(
    val root: LinearLayout,
    val progressArea: TextView,
    val panel: TextView,
    val primaryText: TextView,
    val extraSlot: View,
    val header: View,
    val listView: View,
    val secondaryText: ViewFlipper,
    val stepUser: RechargeAgencySellUserStepBinding,
    val stepAmount: RechargeAgencySellAmountStepBinding,
    val stepResult: RechargeAgencySellResultStepBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RechargeAgencySellSheetBinding {
            // Inflated without attaching, so layout params come from parent; the root must be a
            // LinearLayout.
            val root = inflater.inflate(R.layout.recharge_agency_sell_sheet, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // Each step's bind casts its view to LinearLayout, so all three step roots must be
            // LinearLayouts or inflate throws.
            return RechargeAgencySellSheetBinding(
                root,
                root.findViewById(R.id.progressArea),
                root.findViewById(R.id.panel),
                root.findViewById(R.id.primaryText),
                root.findViewById(R.id.extraSlot),
                root.findViewById(R.id.header),
                root.findViewById(R.id.listView),
                root.findViewById(R.id.secondaryText),
                RechargeAgencySellUserStepBinding.bind(root.findViewById(R.id.stepUser)),
                RechargeAgencySellAmountStepBinding.bind(root.findViewById(R.id.stepAmount)),
                RechargeAgencySellResultStepBinding.bind(root.findViewById(R.id.stepResult)),
            )
        }
    }
}
