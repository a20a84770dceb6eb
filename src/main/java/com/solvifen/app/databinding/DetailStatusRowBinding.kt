package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/detail_status_row.xml: a detail row's label and its tinted status pill (the FUD transaction detail sheet). */
class DetailStatusRowBinding(
    val root: LinearLayout,
    val label: TextView,
    val statusPill: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DetailStatusRowBinding {
            val root = inflater.inflate(R.layout.detail_status_row, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return DetailStatusRowBinding(root, root.findViewById(R.id.label), root.findViewById(R.id.statusPill))
        }
    }
}
