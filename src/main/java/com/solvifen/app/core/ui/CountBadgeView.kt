package com.solvifen.app.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A small red badge with a count; hidden at zero, "99+" above 99.
 */
class CountBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    var count: Int = 0
        private set

    init {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    fun setCount(count: Int) {
        this.count = count.coerceAtLeast(0)
        text = if (this.count > 99) "99+" else this.count.toString()
        visibility = if (this.count > 0) VISIBLE else GONE
    }
}
