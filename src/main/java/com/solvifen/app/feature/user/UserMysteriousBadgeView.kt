/*
 * Inflates a fixed one-row "mysterious" badge and sizes its label from a dimension resource. It
 * has no setters, so its content never changes after construction.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

class UserMysteriousBadgeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_user_mysterious_badge, this, true)
        // The dimension resolves to pixels, so COMPLEX_UNIT_PX applies it as is, without a second
        // density scaling.
        findViewById<TextView>(R.id.mysteriousText).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.hg_level_ui_label_text)
        )
    }
}
