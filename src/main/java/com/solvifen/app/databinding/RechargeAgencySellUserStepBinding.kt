/*
 * Wraps the sell sheet's user step, which is already inflated: bind finds the search field, the
 * close text, the label, the progress bar, the empty text and the results RecyclerView inside the
 * step's root.
 */
package com.solvifen.app.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * Views of res/layout/recharge_agency_sell_user_step.xml: the sell sheet's user search (query,
 * close, results label, loading indicator, empty text and results list).
 */
class RechargeAgencySellUserStepBinding(
    val root: LinearLayout,
    val panel: EditText,
    val closeButton: TextView,
    val label: TextView,
    val button: ProgressBar,
    val sibling: TextView,
    val list: RecyclerView,
) {
    companion object {
        /**
         * Properties keep the names they have, so panel is the EditText and button is the
         * ProgressBar.
         */
        @JvmStatic
        fun bind(view: View): RechargeAgencySellUserStepBinding = RechargeAgencySellUserStepBinding(
            view as LinearLayout,
            view.findViewById(R.id.panel),
            view.findViewById(R.id.closeButton),
            view.findViewById(R.id.label),
            view.findViewById(R.id.button),
            view.findViewById(R.id.sibling),
            view.findViewById(R.id.list),
        )
    }
}
