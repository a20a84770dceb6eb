/*
 * Holds the views of one more-actions entry, as inflate creates them, so the caller can fill the
 * icon, title and description and set the top divider for each entry without looking them up
 * again.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/item_bs_menu_option.xml: one entry of the more-actions sheet (icon, title, description, top divider). */
class ItemBsMenuOptionBinding(
    val root: LinearLayout,
    val vBsDividerTop: View,
    val ivBsOptionIcon: ImageView,
    val tvBsOptionTitle: TextView,
    val tvBsOptionDescription: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBsMenuOptionBinding {
            // attach is false here and the row is added by hand on the next line, so the inflater
            // still builds layout params from parent; the cast needs a LinearLayout root.
            val root = inflater.inflate(R.layout.item_bs_menu_option, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // A missing id makes the constructor's non-null check throw right here.
            return ItemBsMenuOptionBinding(
                root,
                root.findViewById(R.id.vBsDividerTop),
                root.findViewById(R.id.ivBsOptionIcon),
                root.findViewById(R.id.tvBsOptionTitle),
                root.findViewById(R.id.tvBsOptionDescription),
            )
        }
    }
}
