package com.solvifen.app.feature.dordemex.ui.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.agency.Tool

/**
 * The agency screens' tool row: one cell per [Tool], a round icon in the tool's tones above its
 * label, the cells sharing the width; tapping a cell runs the tool's action.
 */
class DordeMexToolGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /** Shows [tools] in order, replacing the cells shown before. */
    fun setTools(tools: List<Tool>) {
        removeAllViews()
        for (tool in tools) addView(newCell(tool), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun newCell(tool: Tool): LinearLayout {
        val density = resources.displayMetrics.density
        val iconSize = (44 * density).toInt()
        val icon = ImageView(context).apply {
            setImageResource(tool.icon)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, tool.tint.iconColor))
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, tool.tint.backgroundColor))
            }
            val pad = (10 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val label = TextView(context).apply {
            setText(tool.label)
            textSize = 12f
            gravity = Gravity.CENTER
        }
        return LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val pad = (6 * density).toInt()
            setPadding(0, pad, 0, pad)
            addView(icon, LayoutParams(iconSize, iconSize))
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = (6 * density).toInt()
            })
            setOnClickListener { tool.onClick.invoke() }
        }
    }
}
