package com.solvifen.app.feature.voice.display.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import java.text.NumberFormat
import java.util.Locale

/**
 * The ribbon under a seat's avatar that shows the seat's display value (the seat cell layout, the seat dialog's
 * badges). A broken value is shown dimmed and struck through.
 */
class VoiceSeatDisplayRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        maxLines = 1
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        typeface = Typeface.DEFAULT_BOLD
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        background = GradientDrawable().apply {
            cornerRadius = 100f * resources.displayMetrics.density
            setColor(0xCC7B3FE4.toInt())
        }
    }

    fun setValue(value: Long, broken: Boolean) {
        // Locale.US keeps the digits ASCII and the grouping a comma whatever the device locale.
        text = NumberFormat.getIntegerInstance(Locale.US).format(value)
        paintFlags = if (broken) paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        else paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
        alpha = if (broken) 0.5f else 1f
    }
}
