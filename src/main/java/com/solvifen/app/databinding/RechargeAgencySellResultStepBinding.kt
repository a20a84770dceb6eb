package com.solvifen.app.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * Views of res/layout/recharge_agency_sell_result_step.xml: the sell sheet's outcome (the sale's
 * detail and balance after it, or the failure text) and its two buttons.
 */
class RechargeAgencySellResultStepBinding(
    val root: LinearLayout,
    val header: LinearLayout,
    val detailText: TextView,
    val balanceAfterText: TextView,
    val extraSlot: LinearLayout,
    val errorText: TextView,
    val panel: Button,
    val secondaryButton: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): RechargeAgencySellResultStepBinding = RechargeAgencySellResultStepBinding(
            view as LinearLayout,
            view.findViewById(R.id.header),
            view.findViewById(R.id.detailText),
            view.findViewById(R.id.balanceAfterText),
            view.findViewById(R.id.extraSlot),
            view.findViewById(R.id.errorText),
            view.findViewById(R.id.panel),
            view.findViewById(R.id.secondaryButton),
        )
    }
}
