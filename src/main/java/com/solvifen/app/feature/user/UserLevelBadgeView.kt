package com.solvifen.app.feature.user

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * A user's level as a chip ("Lv.N"), in the user-level colour of the badge row; the gift sheet
 * shows the current and the next level with it.
 */
class UserLevelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val levelText = TextView(context).apply {
        gravity = Gravity.CENTER
        isSingleLine = true
        includeFontPadding = false
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        val padH = dp(6f).toInt()
        setPadding(padH, dp(1f).toInt(), padH, dp(1f).toInt())
        background = GradientDrawable().apply {
            setColor(0xFF3B82F6.toInt())
            cornerRadius = dp(8f)
        }
    }

    init {
        orientation = HORIZONTAL
        addView(levelText)
        visibility = View.GONE
    }

    /** Levels of 0 or below hide the badge. */
    fun setLevel(level: Int) {
        if (level <= 0) {
            visibility = View.GONE
            return
        }
        levelText.text = context.getString(R.string.user_badge_level, level)
        visibility = View.VISIBLE
    }

    private fun dp(v: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
}
