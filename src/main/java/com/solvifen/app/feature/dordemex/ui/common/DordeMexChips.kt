package com.solvifen.app.feature.dordemex.ui.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The agency screens' filter chips (the invites' status filter, the archive detail's periods): one chip per
 * label in a row that scrolls sideways. The selected chip is filled; tapping a chip selects it and reports its
 * index to the listener given with the labels.
 */
class DordeMexChips @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var onSelect: ((Int) -> Unit)? = null

    /** The selected chip's index; -1 before any labels are set. */
    var selectedIndex = -1
        private set

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    /** Shows one chip per label with [selected] chosen; taps call [onSelect] with the chip's index. */
    fun setChips(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
        this.onSelect = onSelect
        // Chips are reused across renders; only the surplus or missing ones change.
        while (row.childCount > labels.size) row.removeViewAt(row.childCount - 1)
        while (row.childCount < labels.size) row.addView(newChip(row.childCount))
        labels.forEachIndexed { index, label -> (row.getChildAt(index) as TextView).text = label }
        select(selected, false)
    }

    /** Marks the chip at [position] selected; with [notify] the listener hears of it. Out of range does nothing. */
    fun select(position: Int, notify: Boolean) {
        if (position < 0 || position >= row.childCount) return
        selectedIndex = position
        for (index in 0 until row.childCount) style(row.getChildAt(index) as TextView, index == position)
        if (notify) onSelect?.invoke(position)
    }

    private fun newChip(index: Int): TextView {
        val density = resources.displayMetrics.density
        return TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 13f
            setPadding((14 * density).toInt(), (6 * density).toInt(), (14 * density).toInt(), (6 * density).toInt())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = (8 * density).toInt() }
            setOnClickListener { select(index, true) }
        }
    }

    private fun style(chip: TextView, selected: Boolean) {
        chip.isSelected = selected
        chip.background = GradientDrawable().apply {
            cornerRadius = 16 * resources.displayMetrics.density
            setColor(if (selected) SELECTED_FILL else IDLE_FILL)
        }
        chip.setTextColor(if (selected) SELECTED_TEXT else IDLE_TEXT)
    }

    private companion object {
        const val SELECTED_FILL = 0xFF6C4DF5.toInt()
        const val SELECTED_TEXT = 0xFFFFFFFF.toInt()
        const val IDLE_FILL = 0xFFF2F4F8.toInt()
        const val IDLE_TEXT = 0xFF1B1F24.toInt()
    }
}
