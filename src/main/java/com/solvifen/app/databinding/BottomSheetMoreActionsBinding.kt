/*
 * Holds the root of the more-actions sheet, the container that menu entries are added to, and the
 * cancel text, all found once by inflate.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/bottom_sheet_more_actions.xml (the host center's more-actions sheet, MiroLixClickListener). */
class BottomSheetMoreActionsBinding(
    val root: LinearLayout,
    val llBsMenuContainer: LinearLayout,
    val tvBsCancel: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BottomSheetMoreActionsBinding {
            // Inflated without a parent, so the root's own layout_ attributes are dropped until a
            // container gives it new layout params.
            val root = inflater.inflate(R.layout.bottom_sheet_more_actions, null, false) as LinearLayout
            return BottomSheetMoreActionsBinding(
                root,
                root.findViewById(R.id.llBsMenuContainer),
                root.findViewById(R.id.tvBsCancel),
            )
        }
    }
}
