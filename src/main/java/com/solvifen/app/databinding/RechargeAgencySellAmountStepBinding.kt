/*
 * Wraps the amount step of the sell sheet, which is already inflated inside
 * RechargeAgencySellSheetBinding's layout. bind looks up the chosen user's avatar, name and id
 * badge, the amount input with its balance line, the four preset amounts and the confirm button,
 * so the sheet can fill the step and read the typed amount.
 */
package com.solvifen.app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.R

/**
 * Views of res/layout/recharge_agency_sell_amount_step.xml: the sell sheet's chosen user, the
 * diamond amount with its balance line, four preset amounts and the confirm button.
 */
class RechargeAgencySellAmountStepBinding(
    val root: LinearLayout,
    val panel: LinearLayout,
    val avatar: ImageView,
    val nameText: TextView,
    val userIdBadge: UserIdBadgeView,
    val amountContainer: LinearLayout,
    val amountInput: EditText,
    val balanceText: TextView,
    val amountPreset1: TextView,
    val amountPreset2: TextView,
    val amountPreset3: TextView,
    val amountPreset4: TextView,
    val confirmButton: Button,
) {
    companion object {
        /**
         * view must be the step's root LinearLayout, or the cast throws. Children are searched
         * only within it, so ids repeated in other steps are not picked up.
         */
        @JvmStatic
        fun bind(view: View): RechargeAgencySellAmountStepBinding = RechargeAgencySellAmountStepBinding(
            view as LinearLayout,
            view.findViewById(R.id.panel),
            view.findViewById(R.id.avatar),
            view.findViewById(R.id.nameText),
            view.findViewById(R.id.userIdBadge),
            view.findViewById(R.id.amountContainer),
            view.findViewById(R.id.amountInput),
            view.findViewById(R.id.balanceText),
            view.findViewById(R.id.amountPreset1),
            view.findViewById(R.id.amountPreset2),
            view.findViewById(R.id.amountPreset3),
            view.findViewById(R.id.amountPreset4),
            view.findViewById(R.id.confirmButton),
        )
    }
}
